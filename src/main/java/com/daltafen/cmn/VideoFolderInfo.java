package com.daltafen.cmn;

import java.util.List;

/**
 * A folder of the device's videos: its name and its videos.
 */
public class VideoFolderInfo {

	public String folderName;
	public List<VideoInfo> files;

	public VideoFolderInfo() {
	}

	public VideoFolderInfo(String folderName, List<VideoInfo> files) {
		this.folderName = folderName;
		this.files = files;
	}

	/**
	 * One video of the folder: its file, thumbnail file, title and MIME type.
	 */
	public class VideoInfo {
		public String filePath;
		public String thumbPath;
		public String title;
		public String mimeType;
	}
}
