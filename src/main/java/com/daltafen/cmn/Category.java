package com.daltafen.cmn;

import java.io.Serializable;

/**
 * A category of diary days, a row of the categories table. It travels inside a serialized Day.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Two categories are the same when their ids are, so a day's category is found in a freshly
	 * loaded list of all categories.
	 */
	@Override
	public boolean equals(Object o) {
		// The name is ignored, so a renamed copy still equals the original.
		return o instanceof Category && ((Category) o).id == id;
	}

	/**
	 * Matches equals: only the id decides, so the same id with different names gives the same
	 * hash.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * The name, which is what the category spinners show and compare.
	 */
	@Override
	public String toString() {
		return name;
	}
}
