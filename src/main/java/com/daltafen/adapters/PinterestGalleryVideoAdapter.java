/*
 * Binds video items to grid cells that show a thumbnail bitmap, an m:ss duration, and either a
 * play icon or, when selected, a delete icon over a theme-coloured background. The selected state
 * lives in each item's visibility flag. A long click toggles it on both the item and the cell, and
 * getView restores it from the item when a cell is recycled. Plain clicks and long clicks are
 * forwarded by position to the GalleryItemsListeners given to setActionListener, which must be set
 * before the first click.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.R;
import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.gallery.GalleryItemsListeners;
import com.daltafen.utils.ThemesManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PinterestGalleryVideoAdapter extends ArrayAdapter<GalleryVideoBaseObject> {

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private GalleryItemsListeners mActionListener;
	/**
	 * A colour resource id read from the theme's action_bar_text_color attribute; it stays 0 when
	 * the theme does not define it.
	 */
	private int mBgBorder;


	public PinterestGalleryVideoAdapter(Context context, List<GalleryVideoBaseObject> objects) {
		super(context, 0, objects);
		
		initImageOptions();
		mImageLoader = ImageLoader.getInstance();
		initLongClickSelectionColor();
		

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryVideoViewHolder holder = null;
		// A null convertView gets a new cell and a holder stored in its tag; a recycled cell
		// reuses its holder.
		if (null == convertView) {
			holder = new GalleryVideoViewHolder();
			convertView = getInflater().inflate(R.layout.gallery_video_item, null);
			holder.imageHolder = (RelativeLayout) convertView.findViewById(R.id.gallery_video_pinterest_iv_holder);
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_video_item_thumb);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.gallery_video_pinterest_iv_delete);
			holder.imagePlay = (ImageView) convertView.findViewById(R.id.gallery_video_play);
			holder.duration = (TextView)convertView.findViewById(R.id.video_duration);
			convertView.setTag(holder);
		}else {
			holder = (GalleryVideoViewHolder) convertView.getTag();
		}
		
		
		holder.image.setImageBitmap(getItem(position).getBitmap());
		
		// The visibility flag drives the two icons in opposite ways: true shows delete and hides
		// play, false does the reverse.
		holder.deleteImage.setVisibility(getItem(position).isVisibility() ? View.VISIBLE : View.GONE);
		holder.imagePlay.setVisibility(getItem(position).isVisibility() ? View.GONE : View.VISIBLE);
		if (getItem(position).isVisibility()){
			// mBgBorder holds a resource id from getResourceId, resolved through getColor as in
			// onLongClick.
			holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(mBgBorder));
		} else {
			
			holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		}
		holder.duration.setText(convertMsToMin(getItem(position).getDuration()));
		// A new listener bound to this cell and position replaces the old one on every bind, so a
		// recycled cell never reports the position it showed before.
		GalleryVideoListener galleryListener = new GalleryVideoListener(convertView, position);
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
	
	/**
	 * Formats a duration as minutes and zero-padded seconds. For example, 125000 ms gives 2
	 * minutes and 125 - 120 = 5 seconds, padded to "2:05". Both conversions truncate, so 59999 ms
	 * gives "0:59".
	 */
	private String convertMsToMin(int millis) {
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - 
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
		String secondsString = "";
		// Seconds below 10 get a leading zero so the field is always two digits.
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString += seconds;
		}
		return String.format("%d:%s", 
				minutes,
				secondsString);
		
	}
	

	private class GalleryVideoViewHolder {
		public TextView duration;
		ImageView image;
		RelativeLayout imageHolder;
		ImageView imagePlay;
		ImageView deleteImage;
	}
	
	private void initLongClickSelectionColor() {
		int[] attrs = new int[] { R.attr.action_bar_text_color /* index 0 */};
		// The attribute is read from the style id chosen by ThemesManager rather than from the
		// context's current theme; recycle must follow once the value is read.
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(ThemesManager.getCorrectThemeId(getContext()), attrs);
		mBgBorder = ta.getResourceId(0, 0);	
		ta.recycle();
	}
	

	private class GalleryVideoListener implements View.OnClickListener, View.OnLongClickListener {

		/**
		 * The cell this listener was created for; its tag supplies the holder that onLongClick
		 * updates.
		 */
		View convertView;
		private int position;

		public GalleryVideoListener(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mActionListener.onItemClick(position);

		}

		@Override
		public boolean onLongClick(View v) {
			GalleryVideoViewHolder holder = (GalleryVideoViewHolder) convertView.getTag();
			// The current state is read from the delete icon, and the item flag is flipped to
			// match the new state, so the next getView draws the same state.
			if (holder.deleteImage.getVisibility() == View.VISIBLE) {
				holder.deleteImage.setVisibility(View.GONE);
				holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
				holder.imagePlay.setVisibility(View.VISIBLE);
				
				getItem(position).setVisibility(false);
			} else {
				holder.deleteImage.setVisibility(View.VISIBLE);
				holder.imageHolder.setBackgroundColor(getContext().getResources().getColor(mBgBorder));
				holder.imagePlay.setVisibility(View.GONE);
				getItem(position).setVisibility(true);
			}
			convertView.setTag(holder);
			// Reports the new selection state; returning true consumes the long press, so no click
			// follows it.
			mActionListener.onLongItemClick(position, getItem(position).isVisibility());
			return true;
		}
	}



}
