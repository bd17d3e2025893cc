/*
 * Deletes a day's photo entries through MainDAO, one call per path, off the UI thread. Afterwards
 * it has the owning PhotosFragment refresh its adapter and check again whether it is empty.
 */
package com.daltafen.fragments;

import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

import java.util.ArrayList;

/**
 * Background deletes selected photo from the actual list
 */
class AsynchDeleteTaskPhoto extends AsyncTask<Void, Void, Void> {

	private PhotosFragment context;
	private Day chosenDay;
	private ArrayList<String> allPhotoPaths;

	public AsynchDeleteTaskPhoto(PhotosFragment ctx, Day chosenDay, ArrayList<String> photoPath) {
		context = ctx;
		this.chosenDay = chosenDay;
		allPhotoPaths = photoPath;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// An empty list makes no database calls but still triggers the refresh in onPostExecute.
		for(int i = 0; i < allPhotoPaths.size(); i++) {
			MainDAO.getInstance(context.getActivity()).deletePhotoForDay(chosenDay, allPhotoPaths.get(i));
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		context.refreshAdapterOnDeletePhoto();
		context.defineIsEmpty();
	}
}
