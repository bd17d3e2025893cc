package com.daltafen.db;

import java.util.HashMap;

public class QueryFactory {

	private static QueryFactory instance;
	private HashMap<String, String> queriesMap;

	private QueryFactory() {
		loadQueryMap();
	}

	/**
	 * Every constant is copied into the map, so adding a constant makes it available here with no
	 * further change.
	 */
	private void loadQueryMap() {
		queriesMap = new HashMap<String, String>();
		QueryEnum firstQuary = QueryEnum.select_all_days_create_asc;

		for (QueryEnum queries : QueryEnum.values()) {
			queriesMap.put(queries.getKey(), queries.getValue());
		}
	}

	public HashMap<String, String> getQueriesMap() {
		return queriesMap;
	}

	public static QueryFactory getInstance() {
		// The created object is never stored in instance, so each call builds a fresh map and
		// instance stays null.
		return instance == null ? new QueryFactory() : instance;
	}
}
