package com.daltafen.backgroundtasks;

import android.content.Context;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

/**
 * Deletes a day with its marks, photos, audios and videos in the background, then reloads the all
 * days list. The callers take the day off their own lists.
 */
public class DeleteEntireDay extends DayTask {

	public DeleteEntireDay(Context context, Day day) {
		super(context, day);
	}

	@Override
	protected void store(MainDAO dao) {
		// Runs on the background thread; callers take the day off their own lists, this only
		// reloads the all days list.
		dao.deleteDay(day);
	}
}
