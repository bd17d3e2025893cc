/*
 * Shows the images that sit directly in one chosen folder in a grid and lets the user pick some to
 * return to GalleryActivity. The background scan queries MediaStore for paths containing the
 * folder name and keeps only those whose parent folder is an exact match. Each kept path is
 * appended to data, with a false flag in thumbnailsselection, on the UI thread. publishProgress
 * batches bind a LazyAdapter over those lists and refresh it. The select button, wired when the
 * scan starts, cancels the scan, collects the flagged paths and validates their count against the
 * allowance.
 */
package com.daltafen.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.daltafen.GalleryActivity;
import com.daltafen.PaidActivity;
import com.daltafen.R;
import com.daltafen.adapters.LazyAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.utils.Consts;

import java.util.ArrayList;
import java.util.List;

public class LazyPhotoLoading extends AsyncTask<Void, GridView, Void> {

	private Day chosenDay;
	/**
	 * Photos already chosen; Consts.MAX_CHOSEN_PICS minus this gives how many more may be
	 * selected.
	 */
	private int photosCount;
	private String folderToSearch;
	private List<Boolean> thumbnailsselection;
	private List<String> data;
	private LazyAdapter lazyAdapter;
	private Cursor imagecursor;
	private GridView gridView;	 
	private List<Bitmap> thumbnails;
	private Activity activity;
	
	public LazyPhotoLoading(Activity activity, GridView gridView, List<Boolean> thumbnailsselection, List<String> data, String folderToSearch, Day chosenDay, int photosCount) {
		this.gridView = gridView;
		this.activity = activity;
		this.thumbnailsselection = thumbnailsselection;
		this.data = data;
		this.folderToSearch = folderToSearch;
		this.chosenDay = chosenDay;
        this.photosCount = photosCount;
	}
	
	@Override
	protected Void doInBackground(Void... unused) {
		addBtnListener();
		// Fresh lists replace the constructor's arguments, and these are the ones the adapter and
		// the select button see.
		thumbnailsselection = new ArrayList<Boolean>();
		thumbnails = new ArrayList<Bitmap>();
		data = new ArrayList<String>();
		
		String selection = MediaStore.Images.Media.DATA + " like ?";
		// The pattern also matches subfolders, such as /x/DCIM/Sub/a.jpg for DCIM; isHaveToBeAdded
		// filters those out.
		String[] selectionArgs = { "%/" + folderToSearch + "/%" };
		String[] projection = { MediaStore.Images.Media.DATA,
								MediaStore.Images.Media._ID };
		String sort= MediaStore.Images.Media._ID; 
		
		
		imagecursor = activity.managedQuery(
		        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		        projection, // Which columns to return 
                selection, // Only images inside the chosen folder 
                selectionArgs, // Folder pattern 
                sort); // Put the images in ascending order by id  
		
        int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID); 
		// Checking isCancelled() here lets the select button's cancel(true) end the scan between
		// rows.
		for (int i = 0; i < imagecursor.getCount() && !isCancelled(); i++) 
		{ 
			imagecursor.requery();
			if (!imagecursor.isClosed()){
				imagecursor.moveToPosition(i); 
				int id = imagecursor.getInt(image_column_index); 
				int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA); 
				final String currentUrl = imagecursor.getString(dataColumnIndex);
	
				// data and thumbnailsselection are appended together so that their indexes stay
				// aligned, on the UI thread where the adapter and the select button read them.
				if (isHaveToBeAdded(currentUrl)) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							data.add(currentUrl);	
					
							thumbnailsselection.add(false);
						}
					});
				}
	            // Refreshes the grid at row 0 and every VIRTUALIZATION_CONST rows after that, so
	            // images show up during the scan.
	            if(i%Consts.VIRTUALIZATION_CONST == 0 )
	            	publishProgress(gridView);
			}
		}
		// Last refresh, which covers rows after the final multiple of VIRTUALIZATION_CONST.
		publishProgress(gridView);
		return(null);
	}
	
	@Override
	protected synchronized void onProgressUpdate(GridView... gridViews) {
		super.onProgressUpdate(gridViews);
		// Reads the gridView field rather than the parameter; both are the same view, since every
		// publishProgress call passes gridView.
		if(gridView.getAdapter()==null){ 
			// Built once, over the same lists the scan keeps appending to, so later updates only
			// need notifyDataSetChanged.
			lazyAdapter = new LazyAdapter(activity, thumbnailsselection,data);
			gridView.setAdapter(lazyAdapter); 
		}
		lazyAdapter.notifyDataSetChanged();
	} 
	
	private void addBtnListener() {
		// add button click event
		Button selectBtn = (Button) activity.findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				// Cancelling first keeps the scan from appending while the selection is read.
				cancel(true);
				ArrayList<String> selectedPhotosUri = new ArrayList<String>();
				String selectImages="";
				int len = thumbnailsselection.size();
				int cnt =0;
				// Both lists are indexed alike, so a true flag at i selects the path at data index
				// i.
				for (int i = 0; i < len; i++)
				{
					if (thumbnailsselection.get(i))
					{
					  cnt++;
					  // Pipe-joined string, used only by the log call below.
					  selectImages = selectImages+(data.get(i)+"|");
					  selectedPhotosUri.add(data.get(i));
					}
				}
				if(validateChosenPics(cnt)){
					Intent resultIntent = new Intent(activity,GalleryActivity.class);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putStringArrayListExtra("photos_uri", selectedPhotosUri);
					resultIntent.putExtra("day_object", chosenDay);
					activity.startActivity(resultIntent);	
					
					Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.selected_images,cnt) ,Toast.LENGTH_LONG).show();
					Log.d("SelectedImages", selectImages);
				}
			}
		});
	}
		
	/**
	 * Folder name is the text between the last two slashes. For /sdcard/DCIM/a.jpg,
	 * secondPathDelimiter is 12 and firstPathDelimiter is 7, which gives DCIM. Only an exact match
	 * to folderToSearch is kept.
	 */
	private boolean isHaveToBeAdded(String photo) {
		int secondPathDelimiter = photo.lastIndexOf("/");
		int firstPathDelimiter = photo.lastIndexOf("/", secondPathDelimiter - 1);
		String folderName = photo.substring(firstPathDelimiter + 1, secondPathDelimiter);

		if (folderName.equals(folderToSearch)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Zero shows a toast and returns false. A count within the remaining allowance returns true;
	 * otherwise PaidActivity opens with the remaining allowance. For example, with a limit of 10
	 * and 6 already chosen, 4 remain: picking 5 sends key_right_selection 4 and returns false.
	 */
	private boolean validateChosenPics(int cnt) {
		boolean ret = false;
		if (cnt==0){
			Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.select_one_image) ,Toast.LENGTH_LONG).show();
		} else if(cnt<=Consts.MAX_CHOSEN_PICS && (Consts.MAX_CHOSEN_PICS - photosCount)>= cnt){
			ret = true;
		} else{
			Intent paidIntent = new Intent(activity,PaidActivity.class);
			paidIntent.putExtra("key_fra_more_info","photos_selection");
			paidIntent.putExtra("key_right_selection",Consts.MAX_CHOSEN_PICS-photosCount);
			activity.startActivity(paidIntent);
		} 
		return ret;
	}
};
