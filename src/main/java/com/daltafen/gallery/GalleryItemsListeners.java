/*
 * Item callbacks; VideosFragment treats the long-press flag as increment-or-decrement of its
 * selection counter.
 */
package com.daltafen.gallery;

public interface GalleryItemsListeners {
	void onItemClick(int position);
	void onLongItemClick(int position, boolean toRemove);
}
