package com.daltafen.backgroundtasks;

import android.app.Activity;
import android.content.Context;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.DayFragment;

/**
 * Adds a day to the bad days (and takes it out of the favourites) in the background, then tells the
 * screen that asked (refreshList(2)) and reloads the all days list.
 */
public class AddAsynchHatedDay extends DayMarkTask {

	/**
	 * @param context - Context for the database
	 * @param day - The day (its id is enough)
	 * @param activity - The screen that started the task
	 * @param fragment - Told when the day is stored
	 */
	public AddAsynchHatedDay(Context context, Day day, Activity activity, DayFragment fragment) {
		// Code 2 tells the fragment a bad day was added.
		super(context, day, fragment, 2);
	}

	@Override
	protected void store(MainDAO dao) {
		// Runs on the background thread; the fragment and list hear only after it returns.
		dao.insertBadDay(day);
	}
}
