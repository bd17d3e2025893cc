/*
 * Loads every video in MediaStore on a background thread, looks up one thumbnail path per video,
 * and groups the results into VideoFolderInfo entries by parent folder name. Each row becomes a
 * VideoInfo holding path, title, MIME type and thumbnail. The first video of a folder creates the
 * entry and passes it to CustomVideoFolderActivity.addToAdapter; later videos are added to its
 * files. The progress bar is shown in onPreExecute and hidden in onPostExecute, after the activity
 * is told to refresh.
 */
package com.daltafen.gallery;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.daltafen.CustomVideoFolderActivity;
import com.daltafen.cmn.FolderPhoto;
import com.daltafen.cmn.VideoFolderInfo;

import java.util.ArrayList;
import java.util.List;

public class LazyFolderVideoLoading extends AsyncTask<Void, FolderPhoto, Void>
				implements GalleryLoaderable{
	private List<VideoFolderInfo> data=null;
	private ProgressBar loadingBar;
	private CustomVideoFolderActivity activity;
	
	public LazyFolderVideoLoading(CustomVideoFolderActivity activity, ProgressBar loadingBar) {

		this.loadingBar = loadingBar;
		this.activity = activity;
		this.data = new ArrayList<VideoFolderInfo>();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... unused) {
		loaddata();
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
	private void loaddata(){
		String[] thumbColumns = new String[] {MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID};
		String[] mediaColumns = {MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE};
		
		// No sort order is given, so folders and files keep whatever order the provider returns.
		Cursor ciCursor = activity.managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				mediaColumns, null, null,null);
		
		// An empty result skips the loop entirely and leaves data empty.
		if (ciCursor.moveToFirst())
		{
			do {
				int id = ciCursor.getInt(ciCursor.getColumnIndex(MediaStore.Video.Media._ID));
				// One thumbnail query is run per video, and its cursor is closed once read. The id is a
				// numeric column value, so it is concatenated straight into the selection.
				Cursor ci = activity.getContentResolver().query( MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
		                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
				
	            // VideoInfo is an inner class, so a VideoFolderInfo instance is built only to
	            // construct it.
	            VideoFolderInfo.VideoInfo info = new VideoFolderInfo().new VideoInfo();
	            
				info.filePath = ciCursor.getString(ciCursor
			            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			        // thumbPath stays at its default when the video has no thumbnail row.
			        if (ci.moveToFirst())
			        {
			            info.thumbPath = ci.getString(ci
			                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
			        }
			        ci.close();
			        info.title = ciCursor.getString(ciCursor
					            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			        info.mimeType = ciCursor.getString(ciCursor
					            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				    // A null path is skipped, as the other folder loaders do. Unlike them there is no
				    // catch here: a path with fewer than two slashes throws and ends the load.
				    if (info.filePath == null) {
				    	// In a do-while, continue jumps to the moveToNext() condition, so the
				    	// cursor still advances past the skipped row.
				    	continue;
				    }
				    // Same split as the other loaders: /sdcard/Movies/clip.mp4 gives the folder
				    // name Movies.
				    int secondPathDelimiter = info.filePath.lastIndexOf("/");
					int firstPathDelimiter = info.filePath.lastIndexOf("/", secondPathDelimiter - 1);
					String folderName = info.filePath.substring(firstPathDelimiter + 1, secondPathDelimiter);
			        
					boolean isExistingFolder = false;
					int indexOfExistence = 0;
			        
			        // Matched by name only, so same-named folders under different parents merge
			        // into one entry.
			        for (int i = 0; i < data.size(); i++) {
						if (data.get(i).folderName.equals(folderName)) {
							isExistingFolder = true;
							indexOfExistence = i;
							break;
						}
					}
					
					if (isExistingFolder) {

						data.get(indexOfExistence).files.add(info);

					} else {
						List<VideoFolderInfo.VideoInfo> files = new ArrayList<VideoFolderInfo.VideoInfo>();
						files.add(info);
						VideoFolderInfo currentVideoFolder = new VideoFolderInfo(folderName,files);
						data.add(currentVideoFolder);
						// addToAdapter runs once per folder, with the entry that later videos of
						// that folder are added to.
						activity.addToAdapter(currentVideoFolder);
					}
			        
			} while (ciCursor.moveToNext());
		}
	}

}
