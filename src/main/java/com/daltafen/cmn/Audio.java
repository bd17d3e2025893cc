package com.daltafen.cmn;

/**
 * A stored audio file of a day, a row of the audio table.
 */
public class Audio {

	private String id;
	private String path;

	/**
	 * Both values are stored as given; neither is checked.
	 */
	public Audio(String id, String path) {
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
