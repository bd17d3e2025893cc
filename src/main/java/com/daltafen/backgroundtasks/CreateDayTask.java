package com.daltafen.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;

/**
 * Stores a new day in the background, then reloads the all days list. The caller opens the day.
 */
public class CreateDayTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Day day;

	public CreateDayTask(Context context, Day day) {
		this.context = context;
		this.day = day;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MainDAO.getInstance(context).insertDay(day);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Toast.makeText(context, context.getString(R.string.succ_save), Toast.LENGTH_SHORT).show();
		if (AllDaysFragment.updateUIHanler != null) {
			AllDaysFragment.updateUIHanler.sendEmptyMessage(-1);
		}
	}
}
