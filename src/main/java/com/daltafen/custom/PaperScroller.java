/*
 * Passes every scroll of this ScrollView, with its new and old offsets, to one optional listener
 * after the ScrollView's own handling, so the screen can react as the paper moves.
 */
package com.daltafen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the paper that tells its {@link ScrollViewMovable} every scroll.
 */
public class PaperScroller extends ScrollView {

	private ScrollViewMovable movable;

	public PaperScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovable(ScrollViewMovable movable) {
		this.movable = movable;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Until setMovable gets a listener, scrolls go nowhere else.
		if (movable != null) {
			movable.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
