/*
 * Backs a filterable list of friends. Each row shows a photo loaded from its URL and the friend's
 * name, with the uid stored as the name view's tag. originalData holds every friend and
 * filteredData holds the rows shown. Both start as the same list, and the filter swaps in matches
 * taken from originalData. Removing by name deletes from originalData and refreshes.
 */
package com.daltafen.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.cmn.FacebookFriend;
import com.daltafen.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsAdapter extends BaseAdapter implements Filterable {

	private List<FacebookFriend>	originalData	= null;
	private List<FacebookFriend>	filteredData	= null;
	private Context					context;

	public FacebookFriendsAdapter(List<FacebookFriend> fcFriends, Context context) {
		super();
		this.originalData = fcFriends;
		this.filteredData = fcFriends;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Counts filteredData, so every position the list asks for refers to the current filter
		// result.
		return filteredData.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the filtered list, so it changes when the filter does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.facebook_friend_row, null);
		ImageView friendImage = (ImageView) view.findViewById(R.id.facebook_friends_row_image);
		// The image comes from the friend's photo URL through ImageUtil each time a row is built.
		Bitmap imageToSet = ImageUtil.createBitmapFromUrl(this.filteredData.get(position).getPhotoUrl());
		friendImage.setImageBitmap(imageToSet);

		TextView friendName = (TextView) view.findViewById(R.id.facebook_friends_row_name);
		friendName.setText(this.filteredData.get(position).getName());
		friendName.setTag(this.filteredData.get(position).getUid());
		return view;
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Filter getFilter() {

		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint == null || constraint.length() == 0) {
					// empty query shows the whole list again
					results.values = originalData;
					results.count = originalData.size();
				}
				else {
					final List<FacebookFriend> list = originalData;

					int count = list.size();

					ArrayList<FacebookFriend> nlist = new ArrayList<FacebookFriend>(count);

					FacebookFriend filterableFriend;

					for (int i = 0; i < count; i++) {
						filterableFriend = list.get(i);
						// Case-insensitive substring match on the name that keeps the original
						// order. For the query "AN", any name containing "an" in any case matches.
						if (filterableFriend.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							nlist.add(filterableFriend);
						}
					}

					results.values = nlist;
					results.count = nlist.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Both branches of performFiltering store a List of friends, so this cast holds.
				// Publishing runs on the UI thread, and it then refreshes the rows.
				filteredData = (List<FacebookFriend>) results.values;
				notifyDataSetChanged();
			}
		};
	}

	public void removeFromFriendsListAndRefresh(String name) {
		for (int i = 0; i < originalData.size(); i++) {
			// Exact, case-sensitive name match. Only the first match is removed and shown in a
			// toast, and with no match nothing changes.
			if (originalData.get(i).getName().equals(name)) {
				originalData.remove(i);
				notifyDataSetChanged();
				Toast.makeText(context, context.getResources().getString(R.string.facebook_successfully_added), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
