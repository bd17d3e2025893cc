package com.daltafen.custom;

/**
 * Told by a {@link PaperScroller} each time it scrolls.
 */
public interface ScrollViewMovable {

	/**
	 * Same arguments as {@link android.view.View#onScrollChanged(int, int, int, int)}: the new and
	 * the old horizontal and vertical scroll positions.
	 */
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
