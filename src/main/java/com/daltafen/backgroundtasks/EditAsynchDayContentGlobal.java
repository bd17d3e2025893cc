package com.daltafen.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.daltafen.Paper;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;
import com.daltafen.fragments.BadFragment;
import com.daltafen.fragments.FavoritesFragment;

/**
 * Stores a day's text and last edit date in the background, then reloads the list of the tab the
 * day was opened from.
 */
public class EditAsynchDayContentGlobal extends AsyncTask<Void, Void, Void> {

	private Context context;
	private Day day;
	private int tabContext;

	/**
	 * @param tabContext - Paper.KEY_CONTEXT_ALL_DAYS, _FAV_DAYS or _HATED_DAYS; -2 in dual pane,
	 *            where the caller refreshes the list beside it itself
	 */
	public EditAsynchDayContentGlobal(Context context, Day day, int tabContext) {
		this.context = context;
		this.day = day;
		this.tabContext = tabContext;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MainDAO.getInstance(context).updateDayContent(day);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Handler listHandler = null;
		if (tabContext == Paper.KEY_CONTEXT_ALL_DAYS) {
			listHandler = AllDaysFragment.updateUIHanler;
		} else if (tabContext == Paper.KEY_CONTEXT_FAV_DAYS) {
			listHandler = FavoritesFragment.updateUIHanler;
		} else if (tabContext == Paper.KEY_CONTEXT_HATED_DAYS) {
			listHandler = BadFragment.updateUIHanler;
		}
		if (listHandler != null) {
			listHandler.sendEmptyMessage(-1);
		}
	}
}
