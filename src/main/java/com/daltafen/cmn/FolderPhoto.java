package com.daltafen.cmn;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's photos or audios: its name and the paths of its files.
 */
public class FolderPhoto {

	private String folderName;
	private ArrayList<String> photos;

	public FolderPhoto(String folderName, List<String> photos) {
		this.folderName = folderName;
		// The list is copied, so later changes to the caller's list do not reach this folder. A
		// null list throws.
		this.photos = new ArrayList<String>(photos);
	}

	public String getFolderName() {
		return folderName;
	}

	/**
	 * The stored list itself (an ArrayList), not a copy.
	 */
	public List<String> getPhotos() {
		return photos;
	}

	public void addToPhotos(String path) {
		photos.add(path);
	}
}
