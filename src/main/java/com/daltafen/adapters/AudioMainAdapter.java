/*
 * Shows audio GalleryBaseObjects as rows with a file name, play/stop icons, an equalizer and a
 * delete marker, and keeps the child views in a holder stored as the row's tag. A tap writes the
 * tapped position into that row's holder, so the next bind of that row shows the equalizer and
 * stop icon once, then passes the position to the GalleryItemsListeners. A long tap flips the
 * item's visibility flag, which controls the delete icon and the highlighted background, and
 * reports the new state. setActionListener must be called before any tap, because both handlers
 * call mActionListener without a null check.
 */
package com.daltafen.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltafen.R;
import com.daltafen.cmn.GalleryBaseObject;
import com.daltafen.gallery.GalleryItemsListeners;
import com.daltafen.utils.ThemesManager;

import java.util.List;

public class AudioMainAdapter extends ArrayAdapter<GalleryBaseObject> {

	private GalleryItemsListeners mActionListener;
	/**
	 * Holds the color resource id read from the theme's action_bar_text_color; it is the
	 * background of a row that has just been long-tapped.
	 */
	private int mBgBorder;

	public AudioMainAdapter(Context context, List<GalleryBaseObject> objects) {
		super(context, 0, objects);
		initLongClickSelectionColor();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GalleryAudioViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.gallery_audio_list_item, null);
			holder = new GalleryAudioViewHolder();
			holder.audioIconRed = (ImageView) convertView.findViewById(R.id.gallery_audio_list_item_record_red);
			holder.audioIconWhite = (ImageView) convertView.findViewById(R.id.gallery_audio_list_item_record_white);
			holder.textView = (TextView) convertView.findViewById(R.id.gallery_audio_list_item_text);
			holder.equalizer = (ImageView) convertView.findViewById(R.id.gallery_audio_list_item_equalizer);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.gallery_audio_list_item_delete);
			holder.parentView = (LinearLayout) convertView.findViewById(R.id.gallery_audio_list_item_holder);
			holder.audioIconPlay = (ImageView) convertView.findViewById(R.id.gallery_audio_list_item_play);
			holder.audioIconStop = (ImageView) convertView.findViewById(R.id.gallery_audio_list_item_stop);
			convertView.setTag(holder);
		} else {
			holder = (GalleryAudioViewHolder) convertView.getTag();
		}

		// positionEqualizerVisible works as a one-shot flag. Tapping row 3 sets it to 3; the next
		// bind of that view at position 3 shows the equalizer and stop icon and resets it to -1,
		// so any later bind shows the play icon. -1 never matches a position.
		if (position == holder.positionEqualizerVisible) {
			holder.equalizer.setVisibility(View.VISIBLE);
			holder.audioIconPlay.setVisibility(View.GONE);
			holder.audioIconStop.setVisibility(View.VISIBLE);
			holder.positionEqualizerVisible = -1;
			convertView.setTag(holder);
		} else {
			holder.audioIconPlay.setVisibility(View.VISIBLE);
			holder.audioIconStop.setVisibility(View.GONE);
			holder.equalizer.setVisibility(View.INVISIBLE);
		}

		holder.audioIconRed.setVisibility(View.VISIBLE);
		holder.textView.setText(exportOnlyAudioFileName(getItem(position).getPath()));
		// The selection flag lives on the item, not the view, so it outlasts view recycling. On
		// rebind a selected row gets yd_red_color, not the theme color used in onLongClick.
		holder.deleteImage.setVisibility(getItem(position).isVisibility() ? View.VISIBLE : View.GONE);
		if (getItem(position).isVisibility()) {
			holder.parentView.setBackgroundColor(getContext().getResources().getColor(R.color.yd_red_color));
		} else {
			holder.parentView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		}

		// A new listener is made for each bind, holding this view and this position.
		GalleryAudioListener galleryListener = new GalleryAudioListener(convertView, position);
		convertView.setOnClickListener(galleryListener);
		convertView.setOnLongClickListener(galleryListener);
		return convertView;
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class GalleryAudioViewHolder {
		ImageView audioIconRed;
		ImageView audioIconWhite;
		TextView textView;
		LinearLayout parentView;
		ImageView audioIconPlay;
		ImageView audioIconStop;
		ImageView equalizer;
		ImageView deleteImage;
		int positionEqualizerVisible = -1;
	}

	private String exportOnlyAudioFileName(String path) {
		// Keeps the text after the last '/': "rec/a/b.3gp" gives "b.3gp". With no '/', lastIndexOf
		// returns -1, so the whole path is kept.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	private class GalleryAudioListener implements View.OnClickListener, View.OnLongClickListener {
		View convertView;
		private int position;

		public GalleryAudioListener(View convertView, int position) {
			super();
			this.convertView = convertView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			GalleryAudioViewHolder holder = (GalleryAudioViewHolder) convertView.getTag();
			holder.positionEqualizerVisible = position;
			convertView.setTag(holder);
			mActionListener.onItemClick(position);
		}

		@Override
		public boolean onLongClick(View v) {
			GalleryAudioViewHolder holder = (GalleryAudioViewHolder) convertView.getTag();
			// The delete icon's visibility stands for the item's selection state here, since
			// getView sets both from isVisibility.
			if (holder.deleteImage.getVisibility() == View.VISIBLE) {
				holder.audioIconRed.setVisibility(View.VISIBLE);
				holder.deleteImage.setVisibility(View.GONE);
				holder.parentView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
				getItem(position).setVisibility(false);
			} else {
				holder.audioIconRed.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.VISIBLE);
				holder.parentView.setBackgroundColor(getContext().getResources().getColor(mBgBorder));
				getItem(position).setVisibility(true);
			}
			convertView.setTag(holder);
			mActionListener.onLongItemClick(position, getItem(position).isVisibility());
			// Returning true uses up the long press, so no click is fired after it.
			return true;
		}
	}

	public void setActionListener(GalleryItemsListeners audiosFragment) {
		this.mActionListener = audiosFragment;
	}

	private void initLongClickSelectionColor() {
		// Resolves action_bar_text_color from the current app theme.
		TypedArray themesArray = getContext().getTheme().obtainStyledAttributes(ThemesManager.getCorrectThemeId(getContext()), new int[] { R.attr.action_bar_text_color });
		mBgBorder = themesArray.getResourceId(0, 0);
		themesArray.recycle();

	}
}
