/*
 * Scans every image in MediaStore on a background thread and groups the paths into FolderPhoto
 * entries by parent folder name, showing a progress bar meanwhile. The first photo of a folder
 * creates its entry, which goes straight to CustomPhotoFolderActivity.addToAdapter; later photos
 * are appended to that entry. onPostExecute asks the activity to refresh and hides the bar.
 */
package com.daltafen.gallery;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.daltafen.CustomPhotoFolderActivity;
import com.daltafen.cmn.FolderPhoto;

import java.util.ArrayList;
import java.util.List;

public class LazyFolderPhotoLoading extends AsyncTask<Void, FolderPhoto, Void>
				implements GalleryLoaderable{
	private Cursor imagecursor;
	private List<FolderPhoto> data=null;
	private ProgressBar loadingBar;
	private CustomPhotoFolderActivity activity;
	
	public LazyFolderPhotoLoading(CustomPhotoFolderActivity activity, ProgressBar loadingBar) {

		this.loadingBar = loadingBar;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... unused) {

		String[] projection = { MediaStore.Images.Media.DATA };
		// Sorting by path keeps one folder's images adjacent and fixes the order in which folders
		// are first added.
		String sort = MediaStore.Images.Media.DATA;
		
		imagecursor =  activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		        projection,
		        null,
		        null,
		        sort);

		int count = imagecursor.getCount();
		data=new ArrayList<FolderPhoto>();
		
		for (int i = 0; i < count; i++) {
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String currentPhoto = imagecursor.getString(dataColumnIndex);
			if(currentPhoto!=null && currentPhoto.length()>0){
				// A path without any slash, such as b.jpg, leads to substring(0, -1) in addToList
				// and throws; that image is dropped and the loop goes on.
				try{
					addToList(currentPhoto);

				}catch(StringIndexOutOfBoundsException ex){

				}
			}
			
		}

		return(null);
	}

	@Override
	protected void onProgressUpdate(FolderPhoto... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.notifyDataSetChanged();
		loadingBar.setVisibility(View.GONE);
	}
	/**
	 * Folder name is the text between the last two slashes, so /sdcard/DCIM/x.jpg gives DCIM.
	 * Matching is by name only, so same-named folders under different parents merge.
	 */
	private void addToList(String photo) {

		int secondPathDelimiter = photo.lastIndexOf("/");
		int firstPathDelimiter = photo.lastIndexOf("/", secondPathDelimiter - 1);
		String folderName = photo.substring(firstPathDelimiter + 1, secondPathDelimiter);

		boolean isExistingFolder = false;
		int indexOfExistence = 0;

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getFolderName().equals(folderName)) {
				isExistingFolder = true;
				indexOfExistence = i;
				break;
			}
		}

		if (isExistingFolder) {

			data.get(indexOfExistence).addToPhotos(photo);

		} else {
			List<String> photos = new ArrayList<String>();
			photos.add(photo);
			FolderPhoto currentFolderPhoto = new FolderPhoto(folderName,photos);
			data.add(currentFolderPhoto);
			activity.addToAdapter(currentFolderPhoto);
		}

	}
}
