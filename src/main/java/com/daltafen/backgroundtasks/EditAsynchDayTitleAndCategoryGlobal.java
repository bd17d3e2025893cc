package com.daltafen.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;

/**
 * Stores a day's title and category in the background, then says so and reloads the all days list.
 */
public class EditAsynchDayTitleAndCategoryGlobal extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Day day;

	public EditAsynchDayTitleAndCategoryGlobal(Context context, Day day) {
		this.context = context;
		this.day = day;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MainDAO.getInstance(context).updateDayTitleAndCategory(day);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Toast.makeText(context, context.getString(R.string.succ_updated_cat_title), Toast.LENGTH_LONG).show();
		if (AllDaysFragment.updateUIHanler != null) {
			AllDaysFragment.updateUIHanler.sendEmptyMessage(-1);
		}
	}
}
