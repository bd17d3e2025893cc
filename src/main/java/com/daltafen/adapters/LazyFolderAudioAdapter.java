/*
 * Shows one list row per audio folder with its name and file count, and on a tap opens
 * AllAudiosForFolderActivity for that folder. getView builds each row, stores the folder name as
 * the row tag and attaches a click listener. The listener cancels the gallery loader if it is
 * still running, then looks the folder up again by that name in the same data list. It sends the
 * folder's file paths, the chosen day and the current audio count as intent extras. The adapter
 * keeps the caller's list reference and reads it at click time, so later changes to that list show
 * up in what is sent.
 */
package com.daltafen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltafen.AllAudiosForFolderActivity;
import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FolderPhoto;
import com.daltafen.gallery.GalleryLoaderable;
import com.daltafen.gallery.LazyFolderAudioLoading;
import com.daltafen.gallery.LazyFolderPhotoLoading;
import com.daltafen.gallery.LazyFolderVideoLoading;

import java.util.ArrayList;
import java.util.List;

public class LazyFolderAudioAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FolderPhoto> data;
	private GalleryLoaderable galleryLoader;
	private Day chosenDay;
	/**
	 * Passed through unchanged into the "key_audios_current_count" extra; the adapter never
	 * modifies it.
	 */
	private int mCurrentAudiosCount = 0;
	
	public LazyFolderAudioAdapter(Activity activity, List<FolderPhoto> data, GalleryLoaderable galleryLoader, Day chosenDay, int currentAudiosCount) {
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.galleryLoader = galleryLoader;
		this.chosenDay = chosenDay;
		this.mCurrentAudiosCount = currentAudiosCount;
	}
	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FolderPhoto, so callers that need the folder
		// must index data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no text or listener
		// carries over from a recycled row.
		convertView = inflater.inflate(R.layout.folders_audio, null);
		TextView title = (TextView)convertView.findViewById(R.id.folderName);
		TextView audiosCount = (TextView)convertView.findViewById(R.id.folderCounter);
		title.setText(data.get(position).getFolderName());
		audiosCount.setText(String.valueOf(data.get(position).getPhotos().size()));
		// The tag is the folder name that onClick reads back to find the folder in data.
		convertView.setTag(title.getText());
		addListenerToEntireView(convertView);
		
		
		return convertView;
		
	}
	
	
	private void addListenerToEntireView(View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//try to interrupt loader from gallery
				if (galleryLoader instanceof LazyFolderPhotoLoading) {
					// The isCancelled check keeps a later tap from cancelling a loader that an
					// earlier tap already stopped.
					if (!((LazyFolderPhotoLoading) galleryLoader).isCancelled()) {

						((LazyFolderPhotoLoading) galleryLoader).cancel(true);
					}
				} else if (galleryLoader instanceof LazyFolderVideoLoading) {
					if (!((LazyFolderVideoLoading) galleryLoader).isCancelled()) {						
						((LazyFolderVideoLoading) galleryLoader).cancel(true);
					}
				}else if (galleryLoader instanceof LazyFolderAudioLoading) {
					if (!((LazyFolderAudioLoading) galleryLoader).isCancelled()) {						
						((LazyFolderAudioLoading) galleryLoader).cancel(true);
					}
				}
				
				Intent audioGalleryIntent = new Intent(v.getContext(), AllAudiosForFolderActivity.class);
				audioGalleryIntent.putExtra("folder_search", (String) v.getTag());

				audioGalleryIntent.putExtra("day_object", chosenDay);
				
				// The folder is found again by name rather than by position, because the listener
				// captures only the row view.
				ArrayList<String> allAudiosForSelectedFolder = exportAllAudiosForFolder((String) v.getTag());
				
				audioGalleryIntent.putStringArrayListExtra("folder_photos", allAudiosForSelectedFolder);
				audioGalleryIntent.putExtra("key_audios_current_count", mCurrentAudiosCount);
				
				v.getContext().startActivity(audioGalleryIntent);
			}
			
			// Copies the paths of the first folder whose name equals searchForFolder into a new
			// list, so the activity never gets the adapter's own list. If two folders share a
			// name, the earlier one in data wins. With no match it returns null, and that null is
			// put as the "folder_photos" extra.
			private ArrayList<String> exportAllAudiosForFolder(String searchForFolder) {
				
				for (int i=0; i<data.size(); i++) {
					if (data.get(i).getFolderName().equals(searchForFolder)) {
						ArrayList<String> filesInTheFolder = new ArrayList<>();
						
						filesInTheFolder.addAll(data.get(i).getPhotos());
						
						return filesInTheFolder;
					}
				}
				
				return null;
			}
			
		});
		
	}
	

}
