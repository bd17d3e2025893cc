/*
 * Runs the diary's main screen: three action-bar tabs, each swapping its own list fragment into
 * fragment_container. If the layout has paper_fragment_container (two-pane), a chosen day is shown
 * in a PaperFragment beside the list; otherwise a separate Paper activity is started. The active
 * tab, selected day, its edited text and two show-paper flags are saved to the bundle and read
 * back in onCreate. On a phone, that restore can relaunch Paper with a tab context mapped from the
 * saved tab index. List fragments report back through the DualPaneCallback methods, and the view
 * handlers at the end forward to the current paperFragment.
 */
package com.daltafen;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;
import com.daltafen.fragments.BadFragment;
import com.daltafen.fragments.DayFragment;
import com.daltafen.fragments.DualPaneCallback;
import com.daltafen.fragments.FavoritesFragment;
import com.daltafen.fragments.PaperFragment;
import com.daltafen.utils.ThemesManager;

public class MyDiary extends SherlockFragmentActivity implements ActionBar.TabListener,
		DualPaneCallback {

	private static final String TAB_BUNDLE_ITEM_NAME = "selectedTab";
	/**
	 * Tab indexes as saved in the bundle; onCreate maps 0, 1 and 2 to Paper's all-days, favorites
	 * and hated contexts.
	 */
	private static final int TAB_ALL_DAYS_SELECTED = 0;
	private static final int TAB_FAVORITES_SELECTED = 1;
	private static final int TAB_BADS_SELECTED = 2;
	public static final String SHOW_PAPER_ACTIVITY = "showPaperActivity";
	public static final String SHOW_PAPER_FRAGMENT = "showPaperFragment";
	private static final String PAPER_DAY = "paperDay";
	private static final String DAY_CONTENT = "dayContent";

	private ActionBar.Tab allDaysTab, favoritesTab, badTab;
	private SherlockFragment allDaysFragment;
	private SherlockFragment favoritesFragment;
	private SherlockFragment badFragment;
	private SherlockFragment activeFragment;

	/**
	 * Set once per onCreate from whether the layout holds the paper container; it decides between
	 * an in-place fragment and a separate Paper activity.
	 */
	private boolean mTwoPane; // for Tablet support
	private Day paperDay;

	/**
	 * Set from outside through setShowPaperActivity and cleared by startPaperActivity, so a saved
	 * true relaunches Paper only once.
	 */
	private boolean showPaperActivity;
	private boolean showPaperFragment;
	private String dayContent;
	private PaperFragment paperFragment;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set up the correct theme:
		ThemesManager.setCorrectTheme(this);

		setContentView(R.layout.main);

		// Only the two-pane layout variant contains this container, so its presence alone selects
		// the mode.
		if (findViewById(R.id.paper_fragment_container) != null) {
			mTwoPane = true;

			// In two-pane mode only the flag and text are restored; paperDay is not read back in
			// this branch.
			if (savedInstanceState != null) {
				showPaperFragment = savedInstanceState
						.getBoolean(SHOW_PAPER_FRAGMENT);
				dayContent = savedInstanceState.getString(DAY_CONTENT);
			}
		} else {
			mTwoPane = false;
			// only if it's the phone (portrait) we update the selected day
			if (savedInstanceState != null) {
				showPaperActivity = savedInstanceState
						.getBoolean(SHOW_PAPER_ACTIVITY);
				dayContent = savedInstanceState.getString(DAY_CONTENT);

				paperDay = (Day) savedInstanceState.getSerializable(PAPER_DAY);

				// Example: saved tab 1, showPaperActivity true and a saved day: the day gets the
				// saved dayContent, tabContext becomes KEY_CONTEXT_FAV_DAYS, and Paper is started
				// again.
				if (showPaperActivity && paperDay != null) {
					paperDay.setContent(dayContent);
					int tabContext;
					int lastTimeTab = savedInstanceState
							.getInt(TAB_BUNDLE_ITEM_NAME);

					if (lastTimeTab == TAB_ALL_DAYS_SELECTED) {
						tabContext = Paper.KEY_CONTEXT_ALL_DAYS;
					} else if (lastTimeTab == TAB_FAVORITES_SELECTED) {
						tabContext = Paper.KEY_CONTEXT_FAV_DAYS;
					} else {
						// Any other saved index, including 2, maps to the hated-days context.
						tabContext = Paper.KEY_CONTEXT_HATED_DAYS;
					}

					startPaperActivity(paperDay, tabContext);
				}
			}
		}

		// main initializing work
		MainDAO.getInstance(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Set background:
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_striped);
		// Repeats the striped bitmap in both directions to fill the bar instead of stretching it.
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bg);

		actionBar.setDisplayShowTitleEnabled(false);

		// Create all days fragment
		allDaysTab = actionBar
				.newTab()
				.setText(
						getResources().getString(R.string.tab_allDays_label));
		allDaysTab.setTabListener(this);
		actionBar.addTab(allDaysTab);
		// The tab fragments are new objects on every onCreate, so activeFragment always points at
		// instances from this run.
		allDaysFragment = new AllDaysFragment();
		allDaysFragment.setRetainInstance(false);

		// Create favorites fragment
		favoritesTab = actionBar.newTab()
				.setText(
						getResources().getString(R.string.tab_favorites_label));
		favoritesTab.setTabListener(this);
		actionBar.addTab(favoritesTab);
		favoritesFragment = new FavoritesFragment();
		favoritesFragment.setRetainInstance(false);

		// Create bad days fragment
		badTab = actionBar.newTab()
				.setText(getResources().getString(R.string.tab_bad_label));
		badTab.setTabListener(this);
		actionBar.addTab(badTab);
		badFragment = new BadFragment();
		badFragment.setRetainInstance(false);

		// load correct tab (for first run all days tab and on start the correct
		// tab)
		if (savedInstanceState == null) {
			// First launch adds the all-days fragment directly rather than through a tab
			// selection.
			activeFragment = allDaysFragment;
			FragmentTransaction init = getSupportFragmentManager()
					.beginTransaction();
			init.add(R.id.fragment_container, activeFragment);
			init.commit();
		} else {
			// For the other two tabs, select() routes through onTabSelected, which sets
			// activeFragment again and replaces the container.
			int lastTimeTab = savedInstanceState.getInt(TAB_BUNDLE_ITEM_NAME);
			if (lastTimeTab == TAB_ALL_DAYS_SELECTED) {
				activeFragment = allDaysFragment;
				// Adding the first tab has selected it already, so selecting it again would only
				// reselect it: its fragment replaces the restored one in the container here.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, activeFragment).commit();
			} else if (lastTimeTab == TAB_FAVORITES_SELECTED) {
				activeFragment = favoritesFragment;
				favoritesTab.select();
			} else {
				activeFragment = badFragment;
				badTab.select();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items get no ids, so onOptionsItemSelected tells them apart by title string only.
		menu.add(getResources().getString(R.string.sort_menu))
				.setIcon(android.R.drawable.ic_menu_sort_alphabetically)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(getResources().getString(R.string.menu_settings))
				.setIcon(android.R.drawable.ic_menu_manage)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings title is handled here; the sort item falls through to super. Settings
		// opens and this activity finishes.
		if (item != null && item.getTitle() != null
				&& item.getTitle().equals(getResources().getString(R.string.menu_settings))) {
			Intent setting = new Intent(MyDiary.this, SettingPreference.class);
			startActivity(setting);
			finish();
		}
			
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Expects activeFragment to be set; any fragment other than the all-days or favorites one is
	 * saved as index 2.
	 */
	protected void onSaveInstanceState(final Bundle bundle) {

		// save the selectedTab value to know which tab was selected
		int tabPosition;
		if (activeFragment.equals(allDaysFragment)) {
			tabPosition = TAB_ALL_DAYS_SELECTED;
		} else if (activeFragment.equals(favoritesFragment)) {
			tabPosition = TAB_FAVORITES_SELECTED;
		} else {
			tabPosition = TAB_BADS_SELECTED;
		}

		bundle.putInt(TAB_BUNDLE_ITEM_NAME, tabPosition);
		bundle.putBoolean(SHOW_PAPER_ACTIVITY, showPaperActivity);
		bundle.putBoolean(SHOW_PAPER_FRAGMENT, showPaperFragment);
		bundle.putSerializable(PAPER_DAY, paperDay);
		bundle.putString(DAY_CONTENT, dayContent);
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Updates activeFragment and puts the replace in the given transaction; a tab matching none of
	 * the three keeps the previous fragment.
	 */
	public void onTabSelected(final ActionBar.Tab tab, FragmentTransaction ft) {
		if (ft == null) {
			ft = getSupportFragmentManager().beginTransaction();
		}
		if (tab.equals(allDaysTab)) {
			activeFragment = allDaysFragment;
		} else if (tab.equals(favoritesTab)) {
			activeFragment = favoritesFragment;
		} else if (tab.equals(badTab)) {
			activeFragment = badFragment;
		}
		if (activeFragment != null)
			ft.replace(R.id.fragment_container, activeFragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onBackPressed() {

		// Tabs other than all-days get the default back behaviour; on all-days, the fragment's
		// shouldExitApp decides whether back is passed on.
		if (!(activeFragment instanceof AllDaysFragment)
				|| activeFragment == null) {
			super.onBackPressed();
		} else if (((AllDaysFragment) activeFragment).shouldExitApp()) {
			super.onBackPressed();

		}

	}

	@Override
	public void onDaySelected(Day day, boolean loadDay) {
		setPaperDay(day);
		if (mTwoPane) {
			loadPaperFragment(day, Paper.KEY_CONTEXT_ALL_DAYS);
		} else if (loadDay) {
			startPaperActivity(day, Paper.KEY_CONTEXT_ALL_DAYS);
		}
	}

	@Override
	public void loadPaperFragment(Day day, int tabContext) {
		// With showPaperFragment false, the pane gets a PaperFragment with a null day whatever was
		// selected.
		if (showPaperFragment) {
			paperFragment = new PaperFragment(day, tabContext);
		} else {
			paperFragment = new PaperFragment(null, tabContext);
		}
		paperFragment.setRetainInstance(false);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Replaces the pane's content each call; this is the only place paperFragment is assigned.
		ft.replace(R.id.paper_fragment_container, paperFragment).commit();
	}

	private void startPaperActivity(Day day, int tabContext) {
		// Cleared before launching so a later save does not make onCreate start Paper again.
		showPaperActivity = false;
		Intent paper = new Intent(MyDiary.this, Paper.class);
		paper.putExtra(Paper.DAY_OBJECT, day);
		paper.putExtra(Paper.KEY_TAB_CONTEXT, tabContext);
		startActivity(paper);
	}

	public void setShowPaperActivity(boolean showPaperActivity) {
		this.showPaperActivity = showPaperActivity;
	}

	public void setShowPaperFragment(boolean showPaperFragment) {
		this.showPaperFragment = showPaperFragment;
	}

	@Override
	public void refreshList() {
		if (activeFragment != null) {
			((DayFragment) activeFragment).refreshList();
		}
	}

	@Override
	public void removeDay() {
		// Removes the day from the active list, then resets the pane to an empty paper in the
		// matching context; a fragment that is neither all-days nor bad falls to the favorites
		// context.
		if (activeFragment != null) {
			((DayFragment) activeFragment).removeDay();

			if (activeFragment instanceof AllDaysFragment) {
				loadPaperFragment(null, Paper.KEY_CONTEXT_ALL_DAYS);
			} else if (activeFragment instanceof BadFragment) {
				loadPaperFragment(null, Paper.KEY_CONTEXT_HATED_DAYS);
			} else
				loadPaperFragment(null, Paper.KEY_CONTEXT_FAV_DAYS);

			// Drops the selected day so a later save stores no stale day.
			setPaperDay(null);
		}
	}

	@Override
	public void removeFavouriteDay() {
		// Acts only while the favorites tab is active; unlike removeDay it leaves paperDay set.
		if (activeFragment != null && activeFragment instanceof FavoritesFragment) {
			((DayFragment) activeFragment).removeDay();
			loadPaperFragment(null, Paper.KEY_CONTEXT_FAV_DAYS);
		}
	}

	@Override
	public void removeHatedDay() {
		if (activeFragment != null && activeFragment instanceof BadFragment) {
			((DayFragment) activeFragment).removeDay();
			loadPaperFragment(null, Paper.KEY_CONTEXT_HATED_DAYS);
		}
	}

	public void setDayContent(String dayContent) {
		this.dayContent = dayContent;
	}

	@Override
	public boolean getShowPaperFragment() {
		// True only when the flag is set and the layout is two-pane.
		return showPaperFragment && mTwoPane;
	}

	/**
	 * On a phone this always starts Paper, with no loadDay check.
	 */
	public void onFavDaySelected(FavoriteDay day) {
		setPaperDay(day);
		if (mTwoPane) {
			loadPaperFragment(day, Paper.KEY_CONTEXT_FAV_DAYS);
		} else {
			startPaperActivity(day, Paper.KEY_CONTEXT_FAV_DAYS);
		}
	}

	@Override
	public void onBadDaySelected(BadDay day) {
		setPaperDay(day);
		if (mTwoPane) {
			loadPaperFragment(day, Paper.KEY_CONTEXT_HATED_DAYS);
		} else {
			startPaperActivity(day, Paper.KEY_CONTEXT_HATED_DAYS);
		}
	}

	public boolean isDualPane() {
		return mTwoPane;
	}

	public Day getPaperDay() {
		return paperDay;
	}

	public void setPaperDay(Day paperDay) {
		this.paperDay = paperDay;
	}

	@Override
	public void addToFavorite(View v) {
		paperFragment.addToFavorite();
	}

	public void removeFromFavorite(View v) {
		paperFragment.removeFromFavorite();
	}

	@Override
	public void addToHated(View v) {
		paperFragment.addToHated();
	}

	public void removeFromHated(View v) {
		paperFragment.removeFromHated();
	}

	public void deleteCurrentDay(View v) {
		paperFragment.deleteCurrentDay();
	}

	@Override
	public void editCurrentDay(View v) {
		paperFragment.editCurrentDay();
	}

	public void doneEditingCurrentDay(View v) {
		paperFragment.doneEditingCurrentDay();
	}

	public void topImagesPressed(View v) {
		paperFragment.topImagesPressed();
	}

}
