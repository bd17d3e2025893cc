/*
 * Shows each photo folder as a row with its name, photo count and up to four thumbnails, and opens
 * AllPhotosForFolderActivity for the tapped folder. getView reuses rows through a view holder kept
 * as the row tag. It clears the four image slots, then refills them from the folder's first paths
 * via ImageFileHandler and the content resolver, and attaches a click listener. The listener
 * cancels a running photo or video gallery loader. It then finds the folder again by the name
 * shown in the row and passes its photo list, the chosen day and the current photo count as
 * extras.
 */
package com.daltafen.adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.AllPhotosForFolderActivity;
import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FolderPhoto;
import com.daltafen.gallery.GalleryLoaderable;
import com.daltafen.gallery.ImageFileHandler;
import com.daltafen.gallery.LazyFolderPhotoLoading;
import com.daltafen.gallery.LazyFolderVideoLoading;

import java.util.ArrayList;
import java.util.List;

public class LazyFolderPhotoAdapter extends BaseAdapter {

	private static final String SCHEME_FILE = "file://";

	private LayoutInflater inflater;
	private List<FolderPhoto> data;
	private GalleryLoaderable galleryLoader;
	private Day chosenDay;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private ContentResolver mContentResolver;
	/**
	 * Forwarded unchanged as the "key_photos_current_count" extra.
	 */
	private int currentPhotosCount;

	public LazyFolderPhotoAdapter(Activity activity, List<FolderPhoto> data, GalleryLoaderable lazyFolderPhotoLoading, Day chosenDay,
			int currentPhotosCount) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.galleryLoader = lazyFolderPhotoLoading;
		this.chosenDay = chosenDay;
		this.currentPhotosCount = currentPhotosCount;
		mImageLoader = ImageLoader.getInstance();
		// This resolver is what getView hands to ImageFileHandler for every thumbnail.
		mContentResolver = activity.getContentResolver();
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
		ViewHolderFolderPhotoLoading holder;
		// A null convertView means there is no row to recycle, so the row is inflated and its
		// child views are cached in a holder; later binds of that row skip findViewById.
		if (null == convertView) {
			holder= new ViewHolderFolderPhotoLoading();
			convertView = inflater.inflate(R.layout.folders, null);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.thumb1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.thumb2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.thumb3);
			holder.imageView4 = (ImageView) convertView.findViewById(R.id.thumb4);
			holder.folderName = (TextView)convertView.findViewById(R.id.folderName);
			holder.photoCount = (TextView)convertView.findViewById(R.id.folderCounter);
			convertView.setTag(holder);
		} else {
			// The cast holds because every row this adapter returns got its holder tag in the
			// branch above.
			holder = (ViewHolderFolderPhotoLoading) convertView.getTag();
		}
		
		holder.folderName.setText(data.get(position).getFolderName());
		// The count is the size of the folder's full path list, not the number of thumbnails
		// shown.
		holder.photoCount.setText(String.valueOf(data.get(position).getPhotos().size()));
		
		// The slots are emptied first, so a recycled row keeps no image of the previous folder.
		holder.imageView1.setImageBitmap(null);
		holder.imageView2.setImageBitmap(null);
		holder.imageView3.setImageBitmap(null);
		holder.imageView4.setImageBitmap(null);
		// An exception while loading thumbnails is logged, leaving the remaining slots empty.
		try {
			int counter = 0;
			// The limit of counter <= 3 caps it at four thumbnails, one per image view. A folder
			// with 2 photos sets only thumb1 and thumb2.
			while (counter < data.get(position).getPhotos().size() && counter <= 3) {
				switch (counter) {
				case 0:
					// Each thumbnail is fetched during binding from the path at the same index, so
					// a folder's first four paths decide its preview.
					holder.imageView1.setImageBitmap(ImageFileHandler.getThumbnailFromPath(mContentResolver, data.get(position).getPhotos()
							.get(counter)));
					break;
				case 1:
					holder.imageView2.setImageBitmap(ImageFileHandler.getThumbnailFromPath(mContentResolver, data.get(position).getPhotos()
							.get(counter)));
					break;
				case 2:
					holder.imageView3.setImageBitmap(ImageFileHandler.getThumbnailFromPath(mContentResolver, data.get(position).getPhotos()
							.get(counter)));
					break;
				case 3:
					holder.imageView4.setImageBitmap(ImageFileHandler.getThumbnailFromPath(mContentResolver, data.get(position).getPhotos()
							.get(counter)));
					break;
				}
				counter++;

			}

		} catch (Exception e) {
			Log.w("LazyFolderPhotoAdapter", "Cannot load a thumbnail of " + data.get(position).getFolderName(), e);
		}


		// The listener is reattached on every bind and captures no position, so a recycled row
		// opens whichever folder it currently shows.
		addListenerToEntireView(convertView);
		return convertView;
	}

	private void addListenerToEntireView(View convertView) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// try to interrupt loader from gallery
				if (galleryLoader instanceof LazyFolderPhotoLoading) {
					// Only photo and video loaders are checked here; isCancelled keeps a repeat
					// tap from cancelling a loader twice.
					if (!((LazyFolderPhotoLoading) galleryLoader).isCancelled()) {

						((LazyFolderPhotoLoading) galleryLoader).cancel(true);
					}
				} else if (galleryLoader instanceof LazyFolderVideoLoading) {
					if (!((LazyFolderVideoLoading) galleryLoader).isCancelled()) {
						((LazyFolderVideoLoading) galleryLoader).cancel(true);
					}
				}

				Intent galleryIntent = new Intent(v.getContext(), AllPhotosForFolderActivity.class);
				// The name comes from the row's holder, so it matches the folder text visible at
				// tap time.
				galleryIntent.putExtra("folder_search", ((ViewHolderFolderPhotoLoading)v.getTag()).folderName.getText().toString());

				galleryIntent.putExtra("day_object", chosenDay);

				ArrayList<String> allPhotosForSelectedFolder = exportAllPhotosForFolder(((ViewHolderFolderPhotoLoading)v.getTag()).folderName.getText().toString());
				
				galleryIntent.putStringArrayListExtra("folder_photos", allPhotosForSelectedFolder);
				galleryIntent.putExtra("key_photos_current_count", currentPhotosCount);

				v.getContext().startActivity(galleryIntent);
			}

			// Returns the first folder whose name equals searchForFolder, or null when none
			// matches.
			private ArrayList<String> exportAllPhotosForFolder(String searchForFolder) {

				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getFolderName().equals(searchForFolder)) {
						// This hands over the folder's own list, not a copy, so getPhotos must
						// return an ArrayList for the cast to succeed.
						return (ArrayList<String>) data.get(i).getPhotos();
					}
				}

				return null;
			}

		});

	}

}
