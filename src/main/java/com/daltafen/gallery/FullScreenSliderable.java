/*
 * Callback through which a pager asks its host to load images for a position.
 */
package com.daltafen.gallery;

public interface FullScreenSliderable {
	void loadImagesForPager(int position);
}
