/*
 * Binds each day photo to a grid cell: the thumbnail is loaded from the item's file path through
 * the shared ImageLoader, and a delete icon with a themed border marks items whose visibility flag
 * is set. Each bind attaches a new listener holding that cell's position. A click is passed on to
 * the action listener. A long press flips the flag on the views and on the item, then reports the
 * new state. setActionListener has to be called before the first tap, since both handlers use the
 * listener without a null check.
 */
package com.daltafen.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.R;
import com.daltafen.cmn.GalleryBaseObject;
import com.daltafen.gallery.GalleryItemsListeners;
import com.daltafen.utils.ThemesManager;

import java.util.List;

/**
 * Grid of the day's photos, the photo counterpart of PinterestGalleryVideoAdapter. A long press
 * toggles an item's selected state, and clicks go to the listener set through setActionListener.
 */
public class PinterestGalleryPhotoAdapter extends ArrayAdapter<GalleryBaseObject> {

	private static final String SCHEME_FILE = "file://";

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private GalleryItemsListeners mActionListener;
	/**
	 * Colour resource id read from the theme for selected items; 0 if the theme does not define
	 * the attribute.
	 */
	private int mBgBorder;

	public PinterestGalleryPhotoAdapter(Context context, List<GalleryBaseObject> objects) {
		super(context, 0, objects);

		initImageOptions();
		mImageLoader = ImageLoader.getInstance();
		initLongClickSelectionColor();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryPhotoViewHolder holder = null;
		if (null == convertView) {
			holder = new GalleryPhotoViewHolder();
			convertView = getInflater().inflate(R.layout.gallery_photo_item, null);
			holder.imageHolder = (RelativeLayout) convertView.findViewById(R.id.gallery_photo_pinterest_iv_holder);
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_photo_item_thumb);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.gallery_photo_pinterest_iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (GalleryPhotoViewHolder) convertView.getTag();
		}

		// The loader takes URIs, so the plain file path gets the file scheme prefix.
		mImageLoader.displayImage(SCHEME_FILE + getItem(position).getPath(), holder.image, mImageOptions);

		// Icon and border are set again on every bind from the item's flag, because a recycled
		// cell may still show another item's state.
		holder.deleteImage.setVisibility(getItem(position).isVisibility() ? View.VISIBLE : View.GONE);
		if (getItem(position).isVisibility()) {
			holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(mBgBorder));
		} else {
			holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		}
		// A new listener on each bind keeps the position in step with the item now shown; a
		// recycled cell's old listener would report the earlier position.
		GalleryPhotoListener galleryListener = new GalleryPhotoListener(convertView, position);
		convertView.setOnClickListener(galleryListener);
		convertView.setOnLongClickListener(galleryListener);

		return convertView;
	}

	private void initImageOptions() {
		mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private LayoutInflater getInflater() {
		return (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setActionListener(GalleryItemsListeners actionListener) {
		this.mActionListener = actionListener;
	}

	private class GalleryPhotoViewHolder {
		ImageView image;
		RelativeLayout imageHolder;
		ImageView deleteImage;
	}

	private void initLongClickSelectionColor() {
		// Reads one theme attribute, the colour resource of selected items; index 0 of the typed
		// array is this attribute.
		int[] attrs = new int[] { R.attr.action_bar_text_color /* index 0 */};
		// Resolves the attribute against the theme id ThemesManager picks for this context, not
		// the context's own theme.
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(ThemesManager.getCorrectThemeId(getContext()), attrs);
		mBgBorder = ta.getResourceId(0, 0);
	}

	private class GalleryPhotoListener implements View.OnClickListener, View.OnLongClickListener {

		View convertView;
		private int position;

		public GalleryPhotoListener(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mActionListener.onItemClick(position);
		}

		@Override
		public boolean onLongClick(View v) {
			// The holder comes from the cell's tag, so the toggle acts on the views of the cell
			// that was pressed.
			GalleryPhotoViewHolder holder = (GalleryPhotoViewHolder) convertView.getTag();
			// Toggles the item's state: a selected item loses the delete icon and border, and an
			// unselected one gains them. The new state is written to the item, so it is kept when
			// the row is rebound.
			if (holder.deleteImage.getVisibility() == View.VISIBLE) {
				holder.deleteImage.setVisibility(View.GONE);
				holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
				getItem(position).setVisibility(false);
			} else {
				holder.deleteImage.setVisibility(View.VISIBLE);
				holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(mBgBorder));
				getItem(position).setVisibility(true);
			}
			// Reported after the item is updated, so the flag sent is the new one: a long press on
			// an unselected item gives onLongItemClick(position, true).
			mActionListener.onLongItemClick(position, getItem(position).isVisibility());
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}
}
