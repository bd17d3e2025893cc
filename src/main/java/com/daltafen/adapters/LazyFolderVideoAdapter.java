package com.daltafen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.AllVideosForFolderActivity;
import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.VideoFolderInfo;
import com.daltafen.gallery.GalleryLoaderable;
import com.daltafen.gallery.LazyFolderPhotoLoading;
import com.daltafen.gallery.LazyFolderVideoLoading;

import java.util.ArrayList;
import java.util.List;

public class LazyFolderVideoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VideoFolderInfo> data;
	/**
	 * Built once in the constructor and shared by every displayImage call; RGB_565 stores two
	 * bytes per pixel and no alpha.
	 */
	private DisplayImageOptions mImageOptions;
	private GalleryLoaderable galleryLoader;
	private Day chosenDay;
	/**
	 * Forwarded unchanged as the "key_videos_current_count" extra.
	 */
	private int currentVideosCount;

	public LazyFolderVideoAdapter(Activity activity, List<VideoFolderInfo> data,
			GalleryLoaderable galleryLoader, Day chosenDay, int currentVideosCount) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.galleryLoader = galleryLoader;
		this.chosenDay = chosenDay;
		this.currentVideosCount = currentVideosCount;
		initImageOptions();
	}

	private void initImageOptions() {
		mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so convertView is not reused and previews are
		// requested again for every bind.
		convertView = inflater.inflate(R.layout.folders, null);

		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.thumb1);
		ImageView imageView2 = (ImageView) convertView.findViewById(R.id.thumb2);
		ImageView imageView3 = (ImageView) convertView.findViewById(R.id.thumb3);
		ImageView imageView4 = (ImageView) convertView.findViewById(R.id.thumb4);
		
		TextView title = (TextView) convertView.findViewById(R.id.folderName);
		TextView videosCount = (TextView) convertView.findViewById(R.id.folderCounter);
		title.setText(data.get(position).folderName);
		videosCount.setText(String.valueOf(data.get(position).files.size()));
		if (data.get(position).folderName.equals("Your Diary")){System.out.println("");}
		int counter = 0;
		// The limit counter <= 3 caps the previews at four. A folder of 6 files fills thumb1 to
		// thumb4 from files 0 to 3. A folder of 1 fills only thumb1, and the other slots keep what
		// the freshly inflated layout shows.
		while (counter < data.get(position).files.size() && counter <= 3) {	
			// getInstance returns the library's shared loader, so fetching it inside the loop
			// creates no new loader.
			ImageLoader mImageLoader = ImageLoader.getInstance();
			switch (counter) {
			case 0:
				mImageLoader.displayImage("file://" + data.get(position).files.get(counter).thumbPath, imageView1, mImageOptions);
				break;
			case 1:
				mImageLoader.displayImage("file://" + data.get(position).files.get(counter).thumbPath, imageView2, mImageOptions);
				break;
			case 2:
				mImageLoader.displayImage("file://" + data.get(position).files.get(counter).thumbPath, imageView3, mImageOptions);
				break;
			case 3:
				mImageLoader.displayImage("file://" + data.get(position).files.get(counter).thumbPath, imageView4, mImageOptions);
				break;
			}
			counter++;
		}
		// The tag carries the folder name that onClick casts back to String for the lookup.
		convertView.setTag(title.getText());
		addListenerToEntireView(convertView);

		return convertView;

	}

	private void addListenerToEntireView(View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// try to interrupt loader from gallery
				if (galleryLoader instanceof LazyFolderPhotoLoading) {
					if (!((LazyFolderPhotoLoading) galleryLoader).isCancelled()) {

						((LazyFolderPhotoLoading) galleryLoader).cancel(true);
					}
				} else if (galleryLoader instanceof LazyFolderVideoLoading) {
					// isCancelled keeps a repeat tap from cancelling the same loader again.
					if (!((LazyFolderVideoLoading) galleryLoader).isCancelled()) {
						((LazyFolderVideoLoading) galleryLoader).cancel(true);
					}
				}

				Intent galleryVideoIntent = new Intent(v.getContext(), AllVideosForFolderActivity.class);
				galleryVideoIntent.putExtra("folder_search", (String) v.getTag());

				galleryVideoIntent.putExtra("day_object", chosenDay);

				ArrayList<String> allVideosForSelectedFolder = exportAllVideosForFolder((String) v.getTag());

				galleryVideoIntent.putStringArrayListExtra("folder_photos", allVideosForSelectedFolder);
				galleryVideoIntent.putExtra("key_videos_current_count", currentVideosCount);

				v.getContext().startActivity(galleryVideoIntent);
			}

			// Collects the filePath, not the thumbPath, of each file in the first folder whose
			// name matches, into a new list. It returns null when no folder matches. The list goes
			// out under the same "folder_photos" key the photo adapter uses.
			private ArrayList<String> exportAllVideosForFolder(String searchForFolder) {

				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).folderName.equals(searchForFolder)) {
						ArrayList<String> filesInTheFolder = new ArrayList<String>();
						for (int j = 0; j < data.get(i).files.size(); j++) {
							filesInTheFolder.add(data.get(i).files.get(j).filePath);

						}
						return filesInTheFolder;
					}
				}

				return null;
			}

		});

	}

}
