package com.daltafen.cmn;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A video of the gallery: its path, duration in milliseconds, a frame to show and whether it is
 * marked for deletion. Lists of these travel as serializable extras; the frame is not serialized.
 */
public class GalleryVideoBaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Bitmap is not Serializable, so the field is transient. After the object is read back from an
	 * extra, the frame is null until setBitmap sets it again.
	 */
	private transient Bitmap bitmap;
	private int duration;
	private boolean visibility;
	private String path;

	public GalleryVideoBaseObject(Bitmap bitmap, int duration, boolean visibility, String path) {
		this.bitmap = bitmap;
		this.duration = duration;
		this.visibility = visibility;
		this.path = path;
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

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * True while the item is selected for deletion.
	 */
	public boolean isVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
}
