package com.daltafen.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of the videos of one folder with parallel selection, thumbnail and path lists; all are
 * indexed by position and keep growing while the loader runs. Each cell shows the video's
 * thumbnail (none if the store had none) and a check mark bound to its selection entry; tapping
 * the cell toggles the entry. The paths are not shown: the Select button reads them with the
 * selection.
 */
public class LazyVideoAdapter extends LazyAdapter {

	/**
	 * Same length and order as the selection list; an entry is null when the store had no
	 * thumbnail.
	 */
	private List<Bitmap> thumbnails;

	public LazyVideoAdapter(Activity activity, List<Boolean> thumbnailsselection, List<Bitmap> thumbnails, List<String> data) {
		super(activity, thumbnailsselection, data);
		this.thumbnails = thumbnails;
	}

	/**
	 * Shows the thumbnail the store gave for the video.
	 */
	@Override
	protected void bindImage(ImageView image, int position) {
		// Set on every bind, even null, which clears a recycled cell's old image.
		image.setImageBitmap(thumbnails.get(position));
	}
}
