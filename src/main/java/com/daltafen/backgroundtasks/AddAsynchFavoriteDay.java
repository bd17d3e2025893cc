package com.daltafen.backgroundtasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;
import com.daltafen.fragments.DayFragment;

/**
 * Adds a day to the favourites (and takes it out of the bad days) in the background, then tells the screen that asked (refreshList(0)) and reloads the all
 * days list, which shows the favourite and bad marks.
 */
public class AddAsynchFavoriteDay extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Day day;
	private DayFragment fragment;

	/**
	 * @param context - Context for the database
	 * @param day - The day (its id is enough)
	 * @param activity - The screen that started the task
	 * @param fragment - Told when the day is stored
	 */
	public AddAsynchFavoriteDay(Context context, Day day, Activity activity, DayFragment fragment) {
		this.context = context;
		this.day = day;
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MainDAO.getInstance(context).insertFavDay(day);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.refreshList(0);
		if (AllDaysFragment.updateUIHanler != null) {
			AllDaysFragment.updateUIHanler.sendEmptyMessage(-1);
		}
	}
}
