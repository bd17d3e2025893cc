package com.daltafen.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;

/**
 * Deletes a day with its marks, photos, audios and videos in the background, then reloads the all
 * days list. The callers take the day off their own lists.
 */
public class DeleteEntireDay extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Day day;

	public DeleteEntireDay(Context context, Day day) {
		this.context = context;
		this.day = day;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MainDAO.getInstance(context).deleteDay(day);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (AllDaysFragment.updateUIHanler != null) {
			AllDaysFragment.updateUIHanler.sendEmptyMessage(-1);
		}
	}
}
