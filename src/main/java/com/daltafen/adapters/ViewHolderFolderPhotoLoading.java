package com.daltafen.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one folder of LazyFolderPhotoAdapter: up to four thumbnails, the folder name and the
 * number of photos in it.
 */
class ViewHolderFolderPhotoLoading {
	/**
	 * One view per thumbnail slot; a folder shows at most these four.
	 */
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	TextView folderName;
	TextView photoCount;
}
