package com.daltafen.backgroundtasks;

import android.content.Context;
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
public class EditAsynchDayContentGlobal extends DayTask {

	/**
	 * Picks the list reloaded after the store; fixed at construction.
	 */
	private int tabContext;

	/**
	 * @param tabContext - Paper.KEY_CONTEXT_ALL_DAYS, _FAV_DAYS or _HATED_DAYS; -2 in dual pane,
	 *            where the caller refreshes the list beside it itself
	 */
	public EditAsynchDayContentGlobal(Context context, Day day, int tabContext) {
		super(context, day);
		this.tabContext = tabContext;
	}

	@Override
	protected void store(MainDAO dao) {
		// Runs on the background thread, before any list is reloaded.
		dao.updateDayContent(day);
	}

	@Override
	protected Handler listHandler() {
		if (tabContext == Paper.KEY_CONTEXT_ALL_DAYS) {
			return AllDaysFragment.updateUIHandler;
		} else if (tabContext == Paper.KEY_CONTEXT_FAV_DAYS) {
			return FavoritesFragment.updateUIHandler;
		} else if (tabContext == Paper.KEY_CONTEXT_HATED_DAYS) {
			return BadFragment.updateUIHandler;
		}
		// Any other value, such as -2 in dual pane, gives no reload from this task.
		return null;
	}
}
