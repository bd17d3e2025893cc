package com.daltafen.backgroundtasks;

import android.content.Context;

import com.daltafen.cmn.Day;
import com.daltafen.fragments.DayFragment;

/**
 * Adds or removes a day's favourite or bad mark in the background, then tells the screen that
 * asked (refreshList with the task's code) and reloads the all days list, which shows the marks.
 */
public abstract class DayMarkTask extends DayTask {

	/**
	 * Told on the UI thread once the change is stored.
	 */
	private DayFragment fragment;
	private int code;

	/**
	 * @param context - Context for the database
	 * @param day - The day (its id is enough)
	 * @param fragment - Told when the day is stored
	 * @param code - What it is told: 0 favourite added, 1 favourite removed, 2 bad added, 3 bad removed
	 */
	protected DayMarkTask(Context context, Day day, DayFragment fragment, int code) {
		super(context, day);
		this.fragment = fragment;
		this.code = code;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The fragment is told first, then super sends the all days list reload.
		fragment.refreshList(code);
		super.onPostExecute(result);
	}
}
