package com.daltafen.cmn;

/**
 * A photo or audio of the gallery: its path and whether it is marked for deletion.
 */
public class GalleryBaseObject {

	/**
	 * True means selected for deletion.
	 */
	private boolean visibility;
	private String path;

	/**
	 * The first argument is that deletion mark, the same flag isVisibility returns.
	 */
	public GalleryBaseObject(boolean visibility, String path) {
		this.visibility = visibility;
		this.path = path;
	}

	public String getPath() {
		return path;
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
