package com.daltafen.backgroundtasks;

import android.content.Context;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

/**
 * Stores a day's title and category in the background, then says so and reloads the all days list.
 */
public class EditAsynchDayTitleAndCategoryGlobal extends DayTask {

	public EditAsynchDayTitleAndCategoryGlobal(Context context, Day day) {
		super(context, day);
	}

	@Override
	protected void store(MainDAO dao) {
		dao.updateDayTitleAndCategory(day);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Shown on the UI thread once the change is stored, before super sends the all days
		// reload.
		Toast.makeText(context, context.getString(R.string.succ_updated_cat_title), Toast.LENGTH_LONG).show();
		super.onPostExecute(result);
	}
}
