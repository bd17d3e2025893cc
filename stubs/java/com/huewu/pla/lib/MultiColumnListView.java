/*
 * Stand-in for com.huewu.pla.lib.MultiColumnListView of the PinterestLikeAdapterView (PLA)
 * library, which is not served by any package registry. A grid of two columns takes its place;
 * items keep their own heights, but rows are aligned rather than staggered.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Two-column list of the adapter's views. setAdapter comes from GridView; clicks are handled by
 * the item views themselves.
 */
public class MultiColumnListView extends GridView {

	/** Number of columns, as the PLA view shows by default. */
	private static final int COLUMNS = 2;

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(COLUMNS);
	}
}
