/*
 * Lists the audio files that sit directly in one chosen folder and lets the user pick some to send
 * back to GalleryActivity. doInBackground queries MediaStore for paths containing the folder name
 * and keeps only those whose parent folder matches exactly. Each kept file is added to data, with
 * an unselected flag in thumbnailsselection, on the UI thread. Periodic publishProgress calls bind
 * a LazyAudioAdapter over those two lists and refresh it. The select button is wired at the start
 * of the load; a click cancels the loop, gathers the flagged paths and checks them against the
 * allowed count.
 */
package com.daltafen.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.daltafen.GalleryActivity;
import com.daltafen.PaidActivity;
import com.daltafen.R;
import com.daltafen.adapters.LazyAudioAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.utils.Consts;

import java.util.ArrayList;
import java.util.List;

public class LazyAudioLoading extends AsyncTask<Void, ListView, Void> {

		private Day chosenDay;
		/**
		 * Number of audios already chosen; it is subtracted from Consts.MAX_CHOSEN_AUDIOS to get
		 * how many more may be picked.
		 */
		private int audiosCount;
		private String folderToSearch;
		private List<Boolean> thumbnailsselection;
		private List<String> data;
		private LazyAudioAdapter lazyAdapter;
		private Cursor audioCursor;
		private ListView listView;	 
		private Activity activity;
		
		public LazyAudioLoading(Activity activity, ListView listView, List<Boolean> thumbnailsselection, List<String> data, String folderToSearch, Day chosenDay, int audiosCount) {
			this.listView = listView;
			this.activity = activity;
			this.thumbnailsselection = thumbnailsselection;
			this.data = data;
			this.folderToSearch = folderToSearch;
			this.chosenDay = chosenDay;
	        this.audiosCount = audiosCount;
		}
		
		@Override
		protected Void doInBackground(Void... unused) {
			addBtnListener();
			// The lists given to the constructor are replaced here, so the adapter and the select
			// button both work on these new lists.
			thumbnailsselection = new ArrayList<Boolean>();
			data = new ArrayList<String>();
			
			String selection = MediaStore.Audio.Media.DATA + " like ?";
			// LIKE also matches deeper paths, such as /x/Music/Sub/a.mp3 for folder Music;
			// isHaveToBeAdded drops those afterwards.
			String[] selectionArgs = { "%/" + folderToSearch + "/%" };
			
			String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID };
			String sort = MediaStore.Audio.Media._ID; 
			audioCursor = activity.managedQuery( 
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, // Which columns to return 
				                selection, // Only audio inside the chosen folder 
				         		selectionArgs, // Folder pattern 
				                sort); // Put the audio in ascending order by id  
			
	        int image_column_index = audioCursor.getColumnIndex(MediaStore.Audio.Media._ID); 
			// isCancelled() is checked on every pass so that the select button's cancel(true)
			// stops further rows from being added.
			for (int i = 0; i < audioCursor.getCount() && !isCancelled(); i++) { 
				audioCursor.requery();
				if (!audioCursor.isClosed()){
					audioCursor.moveToPosition(i); 
					int id = audioCursor.getInt(image_column_index); 
					int dataColumnIndex = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA); 
					final String currentUrl = audioCursor.getString(dataColumnIndex);

					// data and thumbnailsselection grow together, on the UI thread where the adapter
					// and the select button read them, so index i refers to the same file in both lists.
					if (isHaveToBeAdded(currentUrl)) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								data.add(currentUrl);	
						
								thumbnailsselection.add(false);
							}
						});
					}
					
		            // Refreshes the list at row 0 and then every VIRTUALIZATION_CONST rows, so
		            // items appear while the scan is still running.
		            if(i%Consts.VIRTUALIZATION_CONST == 0 )
		            	publishProgress(listView);
				}
			}
			// Final refresh, so rows after the last multiple of VIRTUALIZATION_CONST are shown.
			publishProgress(listView);
			return(null);
		}
		
		@Override
		protected synchronized void onProgressUpdate(ListView... listView) {
			super.onProgressUpdate(listView);
			
			// The adapter is created on the first update and wraps the same list objects the loop
			// keeps appending to, so later updates only call notifyDataSetChanged.
			if(listView[0].getAdapter()==null){ 
				lazyAdapter = new LazyAudioAdapter(activity, thumbnailsselection,data);
				listView[0].setAdapter(lazyAdapter);
				
			}
			lazyAdapter.notifyDataSetChanged();
			
		} 
		
		private void addBtnListener() {
			// add button click event
			Button selectBtn = (Button) activity.findViewById(R.id.selectBtn);
			selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the loading loop first, so no more rows are appended while the selection
				// is read.
				cancel(true);
				ArrayList<String> selectedAudiosUri = new ArrayList<String>();
				String selectAudios="";
				int len = thumbnailsselection.size();
				int cnt =0;
				// Index i names the same file in thumbnailsselection and data, so each flagged
				// index maps to its path.
				for (int i = 0; i < len; i++)
				{
					if (thumbnailsselection.get(i))
					{
					  cnt++;
					  // Pipe-separated list, used only for the log line below.
					  selectAudios = selectAudios+(data.get(i)+"|");
					  selectedAudiosUri.add(data.get(i));
					}
				}
				if(validateChosenAudios(cnt)){
					Intent resultIntent = new Intent(activity,GalleryActivity.class);
					// CLEAR_TOP returns to an existing GalleryActivity in the task, closing the
					// activities above it, instead of starting another copy.
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.putStringArrayListExtra("audios_uri", selectedAudiosUri);
					resultIntent.putExtra("day_object", chosenDay);
					activity.startActivity(resultIntent);	
					
					Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.selected_audios,cnt) ,Toast.LENGTH_LONG).show();
					Log.d("SelectedImages", selectAudios);
				}
			}
			});
		}
			
		/**
		 * Takes the text between the last two slashes as the folder name. For
		 * /sdcard/Music/song.mp3, secondPathDelimiter is 13 and firstPathDelimiter is 7, which
		 * gives Music. Only an exact match to folderToSearch passes.
		 */
		private boolean isHaveToBeAdded(String audio) {
			int secondPathDelimiter = audio.lastIndexOf("/");
			int firstPathDelimiter = audio.lastIndexOf("/", secondPathDelimiter - 1);
			String folderName = audio.substring(firstPathDelimiter + 1, secondPathDelimiter);

			if (folderName.equals(folderToSearch)) {
				return true;
			}
			return false;
		}
		
		/**
		 * Returns true only for a non-zero count that fits the remaining allowance. Zero shows a
		 * toast; too many opens PaidActivity with the remaining allowance. For example, with a
		 * limit of 10 and 7 already chosen, 3 remain: picking 3 passes, while picking 4 sends
		 * key_right_selection 3.
		 */
		private boolean validateChosenAudios(int cnt) {
			boolean ret = false;
			if (cnt==0){
				Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.select_one_audio) ,Toast.LENGTH_LONG).show();
			} else if(cnt<=Consts.MAX_CHOSEN_AUDIOS && (Consts.MAX_CHOSEN_AUDIOS - audiosCount)>= cnt){
				ret = true;
			} else{
				Intent paidIntent = new Intent(activity,PaidActivity.class);
				paidIntent.putExtra("key_fra_more_info","audios_selection");
				paidIntent.putExtra("key_right_selection",Consts.MAX_CHOSEN_AUDIOS-audiosCount);
				activity.startActivity(paidIntent);
			} 
			return ret;
		}
	};
