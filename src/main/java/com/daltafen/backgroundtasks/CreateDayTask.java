package com.daltafen.backgroundtasks;

import android.content.Context;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

/**
 * Stores a new day in the background, then reloads the all days list. The caller opens the day.
 */
public class CreateDayTask extends DayTask {

	public CreateDayTask(Context context, Day day) {
		super(context, day);
	}

	@Override
	protected void store(MainDAO dao) {
		// Runs on the background thread; only the all days list is reloaded after it.
		dao.insertDay(day);
	}
}
