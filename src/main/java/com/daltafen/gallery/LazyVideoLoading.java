/*
 * An AsyncTask that finds the videos whose parent folder matches folderToSearch and fills a grid
 * with them. It queries the media store for matching paths, builds a mini thumbnail for each kept
 * video, and hands path, duration, thumbnail and a false selection flag to the UI thread to append
 * to four parallel lists. Progress is published every VIRTUALIZATION_CONST rows and once at the
 * end; each update creates the grid's adapter if needed and refreshes it. The select button
 * cancels loading, gathers the flagged entries and checks their count against the limit. It then
 * opens either the gallery screen with the results or the paid screen.
 */
package com.daltafen.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.daltafen.GalleryActivity;
import com.daltafen.PaidActivity;
import com.daltafen.R;
import com.daltafen.adapters.LazyVideoAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.utils.Consts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The progress type is GridView only so a grid can be published; onProgressUpdate ignores the
 * argument and uses the field.
 */
public class LazyVideoLoading extends AsyncTask<Void, GridView, Void> {

	/**
	 * The number of videos the caller already holds; validateChosenVideos subtracts it from the
	 * limit to get the slots left.
	 */
	private int videosCount = 0;
	private Cursor imagecursor;
	private GridView gridView;
	private Activity activity;
	private LazyVideoAdapter lazyAdapter;
	private String folderToSearch;
	private Day chosenDay;

	/**
	 * Entry i of data, durations, thumbnails and thumbnailsselection describes one video, and the
	 * click handler reads all four at the same index, so they must grow together.
	 */
	private List<String> data;
	private List<Boolean> thumbnailsselection;
	private List<Bitmap> thumbnails;
	private List<Integer> durations;

	public LazyVideoLoading(Activity activity, GridView gridView,
			String folderToSearch, Day chosenDay, int videosCount) {
		this.gridView = gridView;
		this.activity = activity;
		this.folderToSearch = folderToSearch;
		this.chosenDay = chosenDay;
		this.videosCount = videosCount;
	}

	@Override
	protected Void doInBackground(Void... params) {
		final String[] columns_videos = { Media.DATA, Media._ID,
				Video.Media.DURATION };
		final String orderBy = Media._ID;

		// The handler is installed when loading starts, so videos already shown can be picked
		// before the loop ends.
		addBtnListener();

		thumbnailsselection = new ArrayList<Boolean>();
		thumbnails = new ArrayList<Bitmap>();
		data = new ArrayList<String>();
		durations = new ArrayList<Integer>();

		String selected = Media.DATA + " like ?";
		// The pattern matches the folder name anywhere in the path: with "Trip", both
		// /sdcard/Trip/a.mp4 and /sdcard/Trip/sub/b.mp4 match, and isHaveToBeAdded later keeps
		// only the first.
		String[] selectionArgs = { "%/" + folderToSearch + "/%" };

		imagecursor = activity.managedQuery(
				Video.Media.EXTERNAL_CONTENT_URI, columns_videos, selected,
				selectionArgs, orderBy);
		int image_column_index = imagecursor.getColumnIndex(Media._ID);
		int video_duration_index = imagecursor
				.getColumnIndex(Video.Media.DURATION);

		// isCancelled is checked on every row, so cancel from the select button stops the loop
		// after the current row.
		for (int i = 0; i < imagecursor.getCount() && !isCancelled(); i++) {
			imagecursor.requery();
			// If the requeried cursor is closed, this index is skipped, not retried.
			if (imagecursor.isClosed()) {
				continue;
			}
			imagecursor.moveToPosition(i);
			int id = imagecursor.getInt(image_column_index);

			int dataColumnIndex = imagecursor.getColumnIndex(Media.DATA);
			final String currentUrl = imagecursor.getString(dataColumnIndex);
			if (isHaveToBeAdded(currentUrl)) {
				final Bitmap currentBitmap = Video.Thumbnails.getThumbnail(
						activity.getContentResolver(), id,
						Video.Thumbnails.MINI_KIND, null);
				
				ImageFileHandler.applyOrientation(currentBitmap, new File(currentUrl), true);
				
				final int duration = imagecursor.getInt(video_duration_index);
				// The lists grow on the UI thread, where the adapter and the select button read them.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						data.add(currentUrl);
						durations.add(duration);
						thumbnails.add(currentBitmap);
						thumbnailsselection.add(false);
					}
				});
			}
			// With a constant of 10 and 25 rows, updates go out at i = 0, 10 and 20.
			if(i % Consts.VIRTUALIZATION_CONST == 0){
				publishProgress(gridView);
			}
		}

		// This final update shows the rows added after the last multiple of the constant, for
		// example rows 21 to 24 out of 25.
		publishProgress(gridView);
		return null;
	}

	/**
	 * Runs on the UI thread
	 */
	@Override
	protected synchronized void onProgressUpdate(GridView... values) {
		super.onProgressUpdate(values);

		// An adapter is built only when the grid has none, and it wraps this task's own lists, so
		// later updates only need notifyDataSetChanged.
		if (gridView.getAdapter() == null) {
			lazyAdapter = new LazyVideoAdapter(activity, thumbnailsselection,
					thumbnails, data);
			gridView.setAdapter(lazyAdapter);
		}
		lazyAdapter.notifyDataSetChanged();
	}

	private void addBtnListener() {
		Button selectBtn = (Button) activity.findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				List<GalleryVideoBaseObject>  resultData = new ArrayList<GalleryVideoBaseObject>();
				// Stops the background loop at its next row check, so no further videos are queued
				// while the selection is read.
				LazyVideoLoading.this.cancel(true);
				// selected videos
				int len = thumbnailsselection.size();
				int cnt = 0;
				String selectImages = "";
				for (int i = 0; i < len; i++) {
					if (thumbnailsselection.get(i)) {
						cnt++;
						// Builds a log line with each path followed by a bar, so picking a and b
						// gives "a|b|".
						selectImages = selectImages + data.get(i) + "|";
						GalleryVideoBaseObject currentResultObject = new GalleryVideoBaseObject(null, durations.get(i), false, data.get(i));
						resultData.add(currentResultObject);
					}
				}
				// Nothing is sent when the count fails; validateChosenVideos has already shown a
				// toast or opened the paid screen.
				if (validateChosenVideos(cnt)) {
					Intent resultIntent = new Intent(activity,
							GalleryActivity.class);
					// CLEAR_TOP returns to an existing GalleryActivity in the task and finishes
					// the activities above it.
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putExtra(Consts.KEY_VIDEOS_URI, (ArrayList<GalleryVideoBaseObject>) resultData);
					resultIntent.putExtra("day_object",
							chosenDay);
					activity.startActivity(resultIntent);

					Toast.makeText(
							activity.getApplicationContext(),
							activity.getResources().getString(
									R.string.selected_videos, cnt),
							Toast.LENGTH_LONG).show();
					Log.d("SelectedImages", selectImages);
				}
			}
		});
	}

	/**
	 * Keeps a path only if its immediate parent folder equals folderToSearch. For
	 * /sdcard/DCIM/Camera/v.mp4 the last slash is at 19 and the one before it at 12, so
	 * substring(13, 19) gives "Camera".
	 */
	private boolean isHaveToBeAdded(String photo) {
		boolean result = false;
		int secondPathDelimiter = photo.lastIndexOf("/");
		int firstPathDelimiter = photo.lastIndexOf("/", secondPathDelimiter - 1);
		String folderName = photo.substring(firstPathDelimiter + 1,
				secondPathDelimiter);
		if (folderName.equals(folderToSearch)) {
			result = true;
		}
		return result;
	}

	/**
	 * With MAX_CHOSEN_VIDEOS at 1: a count of 0 shows a toast; one new video with none held
	 * passes; one new video with one held gives 1 - 1 < 1, which opens the paid screen with 0
	 * slots left.
	 */
	private boolean validateChosenVideos(int cnt) {
		boolean result = false;
		if (cnt == 0) {
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getString(R.string.select_one_video),
					Toast.LENGTH_LONG).show();
		} else if (cnt > Consts.MAX_CHOSEN_VIDEOS
				|| Consts.MAX_CHOSEN_VIDEOS
						- videosCount < cnt) {
			Intent paidIntent = new Intent(activity, PaidActivity.class);
			paidIntent.putExtra("key_fra_more_info",
					"videos_selection");
			paidIntent.putExtra("key_right_selection", Consts.MAX_CHOSEN_VIDEOS
					- videosCount);
			activity.startActivity(paidIntent);
		} else {
			result = true;
		}
		return result;
	}

}
