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

import com.daltafen.R;

import java.util.List;

/**
 * Grid of the videos of one folder with parallel selection, thumbnail and path lists; all are
 * indexed by position and keep growing while the loader runs. Each cell shows the video's
 * thumbnail (none if the store had none) and a check mark bound to its selection entry; tapping
 * the cell toggles the entry. The paths are not shown: the Select button reads them with the
 * selection.
 */
public class LazyVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Boolean> thumbnailsselection;
	private List<Bitmap> thumbnails;

	public LazyVideoAdapter(Activity activity, List<Boolean> thumbnailsselection, List<Bitmap> thumbnails, List<String> data) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.thumbnailsselection = thumbnailsselection;
		this.thumbnails = thumbnails;
	}

	@Override
	public int getCount() {
		// The loader adds a video's selection entry after its path and thumbnail, so every index
		// below the selection list's size has all three.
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
			convertView = inflater.inflate(R.layout.gallery_item_thumb, null);
			holder = new GalleryThumbViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
			convertView.setTag(holder);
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
		holder.checkbox.setChecked(thumbnailsselection.get(position));
		holder.image.setImageBitmap(thumbnails.get(position));
		return convertView;
	}

	private class GalleryThumbViewHolder {
		ImageView image;
		CheckBox checkbox;
		int position;
	}
}
