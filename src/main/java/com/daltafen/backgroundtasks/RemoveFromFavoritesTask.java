package com.daltafen.backgroundtasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;
import com.daltafen.fragments.DayFragment;

/**
 * Removes a day from the favourites in the background, then tells the screen that asked (refreshList(1)) and reloads the all
 * days list, which shows the favourite and bad marks.
 */
public class RemoveFromFavoritesTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Day day;
	private DayFragment fragment;

	/**
	 * @param context - Context for the database
	 * @param day - The day (its id is enough)
	 * @param activity - The screen that started the task
	 * @param fragment - Told when the day is stored
	 */
	public RemoveFromFavoritesTask(Context context, Day day, Activity activity, DayFragment fragment) {
		this.context = context;
		this.day = day;
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MainDAO.getInstance(context).deleteFavDay(day);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.refreshList(1);
		if (AllDaysFragment.updateUIHanler != null) {
			AllDaysFragment.updateUIHanler.sendEmptyMessage(-1);
		}
	}
}
