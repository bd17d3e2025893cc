/*
 * Builds, in its constructor, a HashMap from each QueryEnum key to its SQL text, and hands that
 * map out through getQueriesMap.
 */
package com.daltafen.db;

import java.util.HashMap;

public class QueryFactory {

	private static QueryFactory instance;
	private HashMap<String, String> queriesMap;

	private QueryFactory() {
		loadQueryMap();
	}

	private void loadQueryMap() {
		queriesMap = new HashMap<String, String>();
		for (QueryEnum query : QueryEnum.values()) {
			queriesMap.put(query.getKey(), query.getValue());
		}
	}

	public HashMap<String, String> getQueriesMap() {
		return queriesMap;
	}

	public static QueryFactory getInstance() {
		// Returns the stored instance when it is set, otherwise a newly built factory.
		return instance == null ? new QueryFactory() : instance;
	}
}
