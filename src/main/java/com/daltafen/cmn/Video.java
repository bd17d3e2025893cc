package com.daltafen.cmn;

/**
 * A stored video file of a day, a row of the video table.
 */
public class Video {

	private String id;
	private String path;
	private int duration;

	/**
	 * The duration is in milliseconds, the unit getDuration reports.
	 */
	public Video(String id, String path, int duration) {
		this.id = id;
		this.path = path;
		this.duration = duration;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Length of the video in milliseconds.
	 */
	public int getDuration() {
		return duration;
	}
}
