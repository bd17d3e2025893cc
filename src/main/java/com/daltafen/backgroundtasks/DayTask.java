package com.daltafen.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;

/**
 * Stores a change of one day in the background, then reloads the list that shows it: the all
 * days list unless {@link #listHandler()} names another.
 */
public abstract class DayTask extends AsyncTask<Void, Void, Void> {

	protected Context context;
	protected Day day;

	/**
	 * @param context - Context for the database
	 * @param day - The day to store
	 */
	protected DayTask(Context context, Day day) {
		this.context = context;
		this.day = day;
	}

	/**
	 * Makes the change in the database; runs in the background.
	 * @param dao - The diary database
	 */
	protected abstract void store(MainDAO dao);

	/**
	 * @return the handler of the list to reload once the day is stored, null for none
	 */
	protected Handler listHandler() {
		// A static field; the reload is skipped while it is null.
		return AllDaysFragment.updateUIHandler;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The DAO is fetched on the background thread, with the context given at construction.
		store(MainDAO.getInstance(context));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Handler listHandler = listHandler();
		if (listHandler != null) {
			// An empty message, so nothing but the what value of -1 reaches the handler.
			listHandler.sendEmptyMessage(-1);
		}
	}
}
