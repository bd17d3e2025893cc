/*
 * Scans every audio file in MediaStore on a background thread and groups the paths into
 * FolderPhoto entries by parent folder name, showing a progress bar meanwhile. Each new folder is
 * handed to CustomAudioFolderActivity.addToAdapter as soon as it is found, and later files of that
 * folder are appended to the existing entry. onPostExecute then tells the activity to refresh and
 * hides the bar.
 */
package com.daltafen.gallery;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.daltafen.CustomAudioFolderActivity;
import com.daltafen.cmn.FolderPhoto;

import java.util.ArrayList;
import java.util.List;

public class LazyFolderAudioLoading extends AsyncTask<Void, FolderPhoto, Void>
				implements GalleryLoaderable{
	private Cursor audioCursor;
	private List<FolderPhoto> data=null;
	private ProgressBar loadingBar;
	private CustomAudioFolderActivity activity;
	
	public LazyFolderAudioLoading(CustomAudioFolderActivity activity, ProgressBar loadingBar) {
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
		
		String[] projection = { MediaStore.Audio.Media.DATA };
		// Sorting by path keeps the files of one folder together and sets the order in which
		// folders are first seen.
		String sort = MediaStore.Audio.Media.DATA;
		
		audioCursor =  activity.managedQuery(
		        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		        projection,
		        null,
		        null,
		        sort);

		int count = audioCursor.getCount();
		data=new ArrayList<FolderPhoto>();
		
		for (int i = 0; i < count; i++) {
			audioCursor.moveToPosition(i);
			int dataColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			String currentAudio = audioCursor.getString(dataColumnIndex);
			if(currentAudio!=null && currentAudio.length()>0){
				// A path with no slash, such as a.mp3, makes addToList call substring(0, -1),
				// which throws; that entry is skipped and the scan continues.
				try{
					addToList(currentAudio);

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
	 * Folders are found by a linear search on name only, so /a/Music and /b/Music end up sharing
	 * one entry.
	 */
	private void addToList(String audio) {

		int secondPathDelimiter = audio.lastIndexOf("/");
		int firstPathDelimiter = audio.lastIndexOf("/", secondPathDelimiter - 1);
		String folderName = audio.substring(firstPathDelimiter + 1, secondPathDelimiter);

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

			// addToAdapter is called once per folder, on its first file; later files only extend
			// the entry already in data.
			data.get(indexOfExistence).addToPhotos(audio);

		} else {
			List<String> audios = new ArrayList<String>();
			audios.add(audio);
			FolderPhoto currentFolderPhoto = new FolderPhoto(folderName,audios);
			data.add(currentFolderPhoto);
			activity.addToAdapter(currentFolderPhoto);
		}

	}
}
