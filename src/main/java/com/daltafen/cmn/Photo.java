package com.daltafen.cmn;

/**
 * A stored photo file of a day, a row of the photo table.
 */
public class Photo {

	private String id;
	private String path;

	/**
	 * Both values are stored as given; neither is checked.
	 */
	public Photo(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}
}
