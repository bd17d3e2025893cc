package com.daltafen.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.R;

import java.util.List;

/**
 * Grid of the photos of one folder with a parallel selection list; both lists are indexed by
 * position and keep growing while the loader runs. Each cell shows the photo's thumbnail and a
 * check mark bound to its selection entry; tapping the cell toggles the entry, which the Select
 * button reads. {@link LazyVideoAdapter} shows a folder's videos the same way.
 */
public class LazyAdapter extends BaseAdapter {

	private static final String SCHEME_FILE = "file://";

	private LayoutInflater inflater;
	private List<Boolean> thumbnailsselection;
	private List<String> data;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public LazyAdapter(Activity activity, List<Boolean> thumbnailsselection, List<String> data) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.thumbnailsselection = thumbnailsselection;
		this.data = data;
		mImageLoader = ImageLoader.getInstance();
		// Thumbnails are kept in memory and decoded as RGB_565, two bytes a pixel instead of four,
		// without alpha.
		mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The loader adds an item's other entries before its selection entry, so every index
		// below the selection list's size has all of them.
		return thumbnailsselection.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GalleryThumbViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.gallery_item_thumb, null);
			holder = new GalleryThumbViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
			convertView.setTag(holder);
			// Set once per new cell, not per bind; it reads holder.position, so it follows the
			// cell through recycling.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The holder carries the position the cell is bound to now.
					boolean selected = !thumbnailsselection.get(holder.position);
					thumbnailsselection.set(holder.position, selected);
					holder.checkbox.setChecked(selected);
				}
			});
		} else {
			holder = (GalleryThumbViewHolder) convertView.getTag();
		}

		holder.position = position;
		// A recycled cell still shows its old item's mark, so the mark is set on every bind.
		holder.checkbox.setChecked(thumbnailsselection.get(position));
		bindImage(holder.image, position);
		return convertView;
	}

	/**
	 * Shows the item's thumbnail in its cell: here the photo loaded from its path.
	 * @param image - the cell's image view
	 * @param position - the item's position
	 */
	protected void bindImage(ImageView image, int position) {
		mImageLoader.displayImage(SCHEME_FILE + data.get(position), image, mImageOptions);
	}

	/**
	 * Kept in the cell's tag; position is rewritten on every bind.
	 */
	private class GalleryThumbViewHolder {
		ImageView image;
		CheckBox checkbox;
		int position;
	}
}
