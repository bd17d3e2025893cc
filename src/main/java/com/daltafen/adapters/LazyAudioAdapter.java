/*
 * Lists audio file paths by file name, each with a checkbox, and keeps the selections in a
 * parallel list of Booleans indexed like the paths. Tapping the checkbox or the name flips the
 * Boolean for that row and sets the checkbox to match. The row index travels in the checkbox's
 * view id. Both lists are held by reference, so the caller sees selection changes, and they must
 * be the same length.
 */
package com.daltafen.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltafen.R;

import java.util.List;

public class LazyAudioAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Boolean> thumbnailsselection;
	private List<String> data;

	public LazyAudioAdapter(Activity activity, List<Boolean> thumbnailsselection, List<String> data) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.thumbnailsselection = thumbnailsselection;
		this.data = data;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the path at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolderLazyAudio holder;
		if (convertView == null) {
			holder = new ViewHolderLazyAudio();
			vi = inflater.inflate(R.layout.gallery_item_audio, null);
			holder.textview = (TextView) vi.findViewById(R.id.audio_title);
			holder.checkbox = (CheckBox) vi.findViewById(R.id.itemCheckBox);
			vi.setTag(holder);
		} else {
			holder = (ViewHolderLazyAudio) vi.getTag();
		}

		holder.textview.setText(exportOnlyAudioFileName(data.get(position)));
		// the checkbox id carries the row position
		holder.checkbox.setId(position);
		// The stored Boolean is unboxed here, so a null entry throws NullPointerException.
		holder.checkbox.setChecked(thumbnailsselection.get(position));
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				int id = cb.getId();
				// The list, not the checkbox, is the source of truth; the checkbox is toggled to
				// match it, and set from it when a view is reused.
				if (thumbnailsselection.get(id)) {
					cb.setChecked(false);
					thumbnailsselection.set(id, false);
				} else {
					cb.setChecked(true);
					thumbnailsselection.set(id, true);
				}
			}
		});
		// This final copy lets the name's click handler reach the checkbox. It reads the checkbox
		// id when clicked, so it follows the row the view is bound to at that moment.
		final ViewHolderLazyAudio audio = holder;
		holder.textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = audio.checkbox.getId();
				if (thumbnailsselection.get(id)) {
					audio.checkbox.setChecked(false);
					thumbnailsselection.set(id, false);
				} else {
					audio.checkbox.setChecked(true);
					thumbnailsselection.set(id, true);
				}
			}
		});
		return vi;
	}

	private String exportOnlyAudioFileName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
}
