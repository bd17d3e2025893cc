/*
 * Shows the stored favourite days in a list, loaded from MainDAO in the order chosen by a shared
 * preference and optionally limited to a date range set through the search dialog. populate is the
 * central reload: it queries the DAO, rebuilds the adapter and, in dual-pane mode, tells the
 * hosting activity (through DualPaneCallback) which day to show beside the list and scrolls to it.
 * A context menu on each row either removes the day or opens a rating dialog, where a seek bar
 * drives a row of star images and the rating saved is the number of stars shown. onResume, the
 * sort dialog, the rating button and the static handler's message -1 each end in populate.
 */
package com.daltafen.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.daltafen.Paper;
import com.daltafen.R;
import com.daltafen.adapters.BaseDiaryDayAdapter;
import com.daltafen.backgroundtasks.RemoveFromFavoritesTask;
import com.daltafen.calendar.CalendarView;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;
import com.daltafen.db.MainDAO;
import com.daltafen.dialog.DialogSearch;
import com.daltafen.dialog.DialogSearchResponser;
import com.daltafen.utils.FavoriteStarEnum;

import java.util.Date;
import java.util.List;

/**
 * Favorites fragment.
 */
public class FavoritesFragment extends SherlockFragment implements DialogSearchResponser, DayFragment {

	/* adapters */
	private BaseDiaryDayAdapter<FavoriteDay> adapter;

	/* View components. */
	private CalendarView customCalendar;
	private ListView listWithFavoriteDays;
	/**
	 * Reassigned to each newly inflated star in fillCorrectStarNumber; the rating is carried by
	 * the star count in starContainerLayout, not by this field.
	 */
	private ImageView starImage;
	private TextView starTextView;
	/**
	 * Holds one star view per rating point; its child count is read back as the rating when Rate
	 * is pressed.
	 */
	private LinearLayout starContainerLayout;

	/* rate dialog */
	private Dialog rateDialog;

	/* To store parent view */
	private View parentView;

	/* days list */
	private List<FavoriteDay> favDays;

	/* fav day list search comp. */
	private Date dateFrom;
	/**
	 * A search applies only when both dates are non-null; clearSearchDates sets both to null so
	 * populate lists every favourite.
	 */
	private Date dateTo;
	/**
	 * Dismissed in onPause and shown again in onResume whenever it is not null.
	 */
	private Dialog searchDialog;

	/* prefs */
	private SharedPreferences prefs;

	/* sorting dialog */
	private AlertDialog sortingDialog;

	/* Handlers */
	public static Handler updateUIHandler;

	/* populate with animation or not */
	private boolean populateWithAnimation;

	/**
	 * Builds the view and sets up prefs, context menus and the handler; the list itself is filled
	 * later by populate in onResume, which depends on prefs being set here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);

		/* get the parent view when the fragment is inflated */
		parentView = inflater.inflate(R.layout.fragment_favorites, null);
		/* get the list view */
		this.listWithFavoriteDays = (ListView) parentView.findViewById(R.id.favorite_days_list);
		/* star image */
		this.starImage = (ImageView) this.getInflater().inflate(R.layout.star_image, null);
		// context menu for list
		registerForContextMenu(this.listWithFavoriteDays);
		// context menu.
		attachListViewContextListener();
		// add the admob
		AdView admobView = (AdView) parentView.findViewById(R.id.fav_day_admob);
		AdRequest request = new AdRequest();
		admobView.loadAd(request);
		// prefs
		this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// sets to null both date since no search to perform.
		this.clearSearchDates();
		// initalize the handler which handles the UI changes received from
		// background workers.
		this.prepareUIHandler();

		/* return the root view */
		return parentView;
	}

	/**
	 * Paired with the show in onResume, so a search dialog that was open before pausing reappears
	 * on return.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (this.searchDialog != null) {
			this.searchDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.searchDialog != null) {
			this.searchDialog.show();
		}
		// The list is reloaded on every resume, so changes to the sort or the data made while
		// paused appear when the fragment returns.
		this.populate();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static handler holds this fragment, so it is let go with the view that made it
		FavoritesFragment.updateUIHandler = null;
	}

	/**
	 * Each of the six sort keys maps to a pair of DAO calls; the search variant of the pair takes
	 * the date range.
	 */
	@Override
	public void populate() {
		// gen the right call
		String selectedSort = this.prefs.getString(getResources().getString(R.string.fav_days_sort_key),
				getResources().getString(R.string.last_created_key));

		// if search has been performed than call search method inside DAO
		boolean searchPerformed = this.dateFrom != null && this.dateTo != null;

		// Example: with sort first_created and both dates set, searchAllFavDaysASC(dateFrom,
		// dateTo) is used; with dateTo null the unfiltered selectAllFavDaysASC is used even if
		// dateFrom is set.
		if (selectedSort.equals(getResources().getString(R.string.first_created_key))) {
			if (searchPerformed)
				this.favDays = MainDAO.getInstance(getActivity()).searchAllFavDaysASC(this.dateFrom, this.dateTo);
			else
				this.favDays = MainDAO.getInstance(getActivity()).selectAllFavDaysASC();
		} else if (selectedSort.equals(getResources().getString(R.string.last_created_key))) {
			if (searchPerformed)
				this.favDays = MainDAO.getInstance(getActivity()).searchAllFavDaysDESC(this.dateFrom, this.dateTo);
			else
				this.favDays = MainDAO.getInstance(getActivity()).selectAllFavDaysDESC();
		} else if (selectedSort.equals(getResources().getString(R.string.first_updated_key))) {
			if (searchPerformed)
				this.favDays = MainDAO.getInstance(getActivity()).searchAllFavDaysUpdatedASC(this.dateFrom, this.dateTo);
			else
				this.favDays = MainDAO.getInstance(getActivity()).selectAllFavDaysUpdatedASC();
		} else if (selectedSort.equals(getResources().getString(R.string.last_updated_key))) {
			if (searchPerformed)
				this.favDays = MainDAO.getInstance(getActivity()).searchAllFavDaysUpdatedDESC(this.dateFrom, this.dateTo);
			else
				this.favDays = MainDAO.getInstance(getActivity()).selectAllFavDaysUpdatedDESC();
		} else if (selectedSort.equals(getResources().getString(R.string.most_favourite_key))) {
			if (searchPerformed)
				this.favDays = MainDAO.getInstance(getActivity()).searchAllFavDaysMostFavourite(this.dateFrom,
						this.dateTo);
			else
				this.favDays = MainDAO.getInstance(getActivity()).selectAllFavDaysMostFavourite();
		} else {
			// Reached for the least-favourite key and also for any stored value that matches none
			// of the keys above.
			if (searchPerformed)
				this.favDays = MainDAO.getInstance(getActivity()).searchAllFavDaysLeastFavourite(this.dateFrom,
						this.dateTo);
			else
				this.favDays = MainDAO.getInstance(getActivity()).selectAllFavDaysLeastFavourite();
		}
		/* populate the list */
		this.adapter = new BaseDiaryDayAdapter<FavoriteDay>(getActivity(), favDays,
				BaseDiaryDayAdapter.AdapterModes.FAV);
		// A new adapter is built on every populate and replaces the field; refreshList later
		// reattaches whichever adapter this call stored.
		this.listWithFavoriteDays.setDividerHeight(0);
		this.listWithFavoriteDays.setAdapter(adapter);

		// An empty list tells the activity there is no day for the paper view.
		if (adapter.getCount() == 0) {
			((DualPaneCallback) getActivity()).setShowPaperFragment(false);
		} else {
			((DualPaneCallback) getActivity()).setShowPaperFragment(true);
		}

		// The first populate after creation slides in; the handler and the rating button clear the
		// flag before calling, so only their reload skips the animation, and the flag is set back
		// to true right after.
		if (this.populateWithAnimation) {
			Animation slideIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
			this.listWithFavoriteDays.startAnimation(slideIn);
		}
		/* populatte with animation */
		this.populateWithAnimation = true;

		// Only in dual pane does the list also drive the paper fragment: the day shown before is
		// looked up by id in the freshly loaded list so the new object is passed on.
		if (((DualPaneCallback) getActivity()).isDualPane()) {
			if (adapter.getCount() == 0) {
				((DualPaneCallback) getActivity()).setShowPaperFragment(false);
			} else {
				((DualPaneCallback) getActivity()).setShowPaperFragment(true);
			}
			if (((DualPaneCallback) getActivity()).getShowPaperFragment()) {
				Day selectedDay = ((DualPaneCallback) getActivity()).getPaperDay();
				// If no day in the new list has that id, the old Day object is kept and passed
				// unchanged.
				if (selectedDay != null) {
					// get the selected day in the new list
					for (int i = 0; i < this.favDays.size(); i++) {
						if (this.favDays.get(i).getId().equals(selectedDay.getId())) {
							selectedDay = this.favDays.get(i);
							break;
						}
					}
				} else {
					// With no day shown yet, the first row becomes the paper day.
					selectedDay = this.favDays.get(0);
				}
				((DualPaneCallback) getActivity()).loadPaperFragment(selectedDay, Paper.KEY_CONTEXT_FAV_DAYS);
			} else {
				((DualPaneCallback) getActivity()).loadPaperFragment(null, Paper.KEY_CONTEXT_FAV_DAYS);
			}

			// Keeps the paper day's row at the top of the list after the reload.
			this.scrollToPosition();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fav_days_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu items are told apart by comparing their title with the string resources, not by
		// item id.
		if (item.getTitle().equals(getActivity().getResources().getString(R.string.sort_menu))) {
			this.prepareSortingDialog();
			// A new dialog is built on every tap so its checked row reflects the current
			// preference.
			this.sortingDialog.show();
		} else if (item.getTitle().equals(getActivity().getResources().getString(R.string.search_menu))) {
			prepareSearchDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Context menu items carry the row's list position as item id, with group 0 for remove and
	 * group 1 for rate; onContextItemSelected reads both back.
	 */
	private void attachListViewContextListener() {
		this.listWithFavoriteDays.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				menu.setHeaderTitle(getActivity().getResources().getString(R.string.day_actions));
				menu.add(0, info.position, 0, getActivity().getResources().getString(R.string.remove));
				menu.add(1, info.position, 1, getActivity().getResources().getString(R.string.rate));
			}
		});

		// A tap hands the tapped day to the activity, clears its show-paper-activity flag, then
		// redraws the rows.
		this.listWithFavoriteDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				((DualPaneCallback) getActivity()).onDaySelected(favDays.get(position), true);
				((DualPaneCallback) getActivity()).setShowPaperActivity(false);
				/* notify the adapter */
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		// The item id is the list position stored when the menu was built, so it indexes favDays
		// directly.
		FavoriteDay dayToReference = favDays.get(item.getItemId());

		// Removal from the database runs in RemoveFromFavoritesTask while the row is taken out of
		// favDays here at once; in dual pane the paper view is emptied if it was showing the
		// removed day.
		if (item.getGroupId() == 0) {
			/* start the thread which remove from favorites. */
			new RemoveFromFavoritesTask(getActivity(), new Day(dayToReference.getId()),
					getActivity(), this).execute();

			/* reload fragment */
			if (((DualPaneCallback) getActivity()).isDualPane()) {
				if (dayToReference.getId().equals(((DualPaneCallback) getActivity()).getPaperDay().getId())) {
					/* iff dual panne this is in the XL mode */
					((DualPaneCallback) getActivity()).loadPaperFragment(null, Paper.KEY_CONTEXT_FAV_DAYS);
				}
			}

			/* remove the item from the view */
			favDays.remove(item.getItemId());
			// Redraws the list after the row is taken out of favDays.
			adapter.notifyDataSetChanged();
		} else if (item.getGroupId() == 1) {
			/* Prepare and show the dialog */
			prepareDialog(dayToReference);
			// prepareDialog builds a fresh dialog for this day before each show.
			this.rateDialog.show();
		}
		return super.onContextItemSelected(item);
	}

	private void prepareUIHandler() {

		// The handler is static so background workers can reach it without a fragment reference;
		// each onCreateView replaces it with one bound to the current instance, and onDestroyView
		// clears it. Message -1 means reload the list.
		FavoritesFragment.updateUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other message code is ignored.
				if (msg.what == -1) {
					/* repopulate without animation */
					FavoritesFragment.this.populateWithAnimation = false;
					FavoritesFragment.this.populate();
				}
			}
		};

	}

	/**
	 * The position of the stored sort value in entity_fav_days_list_sorting becomes the checked
	 * row, while the labels shown come from fav_days_list_sorting, so both arrays must keep the
	 * same order and length.
	 */
	private void prepareSortingDialog() {

		this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		String prefValue = this.prefs.getString(getResources().getString(R.string.fav_days_sort_key),
				getResources().getString(R.string.last_created_key));

		int indexOfPrefValue = 0;
		String[] prefValues = getResources().getStringArray(R.array.entity_fav_days_list_sorting);
		for (int i = 0; i < prefValues.length; i++) {
			// Compared ignoring case; with no match the first row stays checked, and with
			// duplicates the last match wins.
			if (prefValues[i].equalsIgnoreCase(prefValue)) {
				indexOfPrefValue = i;
			}
		}

		this.sortingDialog = new AlertDialog.Builder(getActivity())
				.setSingleChoiceItems(getResources().getStringArray(R.array.fav_days_list_sorting), indexOfPrefValue,
						new AlertDialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Stores the entity value at the tapped index, not the label;
								// commit writes before returning, so the populate that follows
								// reads the new sort.
								FavoritesFragment.this.prefs
										.edit()
										.putString(
												getResources().getString(R.string.fav_days_sort_key),
												FavoritesFragment.this.getResources().getStringArray(
														R.array.entity_fav_days_list_sorting)[which]).commit();

								FavoritesFragment.this.populate();
								FavoritesFragment.this.sortingDialog.dismiss();
							}
						}).create();
		this.sortingDialog.setTitle(getResources().getString(R.string.fav_days_list_title));
		this.sortingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getActivity().getResources().getString(
				R.string.cancel_button_text), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FavoritesFragment.this.sortingDialog.dismiss();
			}
		});
	}

	private void prepareDialog(FavoriteDay favDay) {

		// Create custom dialog object
		this.rateDialog = new Dialog(getActivity());
		// Include the rate dialog layout
		this.rateDialog.setContentView(R.layout.dialog_rate_day);
		// Set dialog title
		this.rateDialog.setTitle(getActivity().getResources().getString(R.string.rate_fav_day));
		this.rateDialog.setCancelable(true);

		// set values for custom dialog components - text, image and button
		starContainerLayout = (LinearLayout) rateDialog.findViewById(R.id.rate_star_container);

		SeekBar rateSeekBar = (SeekBar) rateDialog.findViewById(R.id.rate_seekbar);
		// Progress is the rating minus one: a rating of 3 gives progress 2, and
		// fillCorrectStarNumber(2) draws three stars.
		rateSeekBar.setProgress(favDay.getRate() - 1);

		starTextView = (TextView) rateDialog.findViewById(R.id.dialog_rate_start_text);
		fillCorrectStarNumber(favDay.getRate() - 1);

		Button btnCancel = (Button) rateDialog.findViewById(R.id.rate_btn_cancel);
		Button btnRate = (Button) rateDialog.findViewById(R.id.rate_btn_rate);

		// The listener is attached after the initial progress and stars are set, so that setup
		// does not pass through it.
		initSeekBarImplementation(rateSeekBar);
		initDialogCancelListener(btnCancel);
		initDialogRateFavDayListener(favDay, btnRate);

	}

	private void initSeekBarImplementation(SeekBar rateSeekBar) {
		rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Runs for user drags and programmatic changes alike; each change redraws the stars
			// from scratch.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				fillCorrectStarNumber(progress);
			}
		});
	}

	private void initDialogRateFavDayListener(FavoriteDay favDay, Button btnRate) {
		btnRate.setOnClickListener(new View.OnClickListener() {
			// The rate saved is the number of stars currently shown, which is progress plus one;
			// for example, progress 4 leaves five stars and a rate of 5.
			@Override
			public void onClick(View v) {
				// set the rate
				favDay.setRate(FavoritesFragment.this.starContainerLayout.getChildCount());
				// Written to the database before the reload, so populate reads the new rate.
				MainDAO.getInstance(getActivity()).updateFavDayRate(favDay);
				FavoritesFragment.this.rateDialog.dismiss();
				/* update the list manually */
				FavoritesFragment.this.favDays.clear();
				// After rating, the list is reloaded in the stored sort and the search range, without
				// the slide-in.
				FavoritesFragment.this.populateWithAnimation = false;
				FavoritesFragment.this.populate();
			}
		});
	}

	private void initDialogCancelListener(Button btnCancel) {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without saving; the rate shown in the list stays as it was.
				FavoritesFragment.this.rateDialog.cancel();
			}
		});
	}

	/**
	 * Get inflater from a layout, using an activity's context. Wrapper for
	 * getSystemService().
	 * 
	 * @return The layout inflater.
	 */
	public LayoutInflater getInflater() {
		// Uses the parent view's context, so it can only be called once onCreateView has set
		// parentView.
		return (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The loop runs progress + 1 times, so progress 0 gives one star and progress 4 gives five;
	 * the label is set from the child count after each add, so the final count decides the text,
	 * and counts above five keep the text set for five.
	 */
	private void fillCorrectStarNumber(int progress) {
		starContainerLayout.removeAllViews();
		for (int i = -1; i < progress; i++) {
			starImage = (ImageView) this.getInflater().inflate(R.layout.star_image, null);
			starContainerLayout.addView(starImage);
			switch (starContainerLayout.getChildCount()) {
			case 1:
				starTextView.setText(getActivity().getResources().getString(FavoriteStarEnum.star1.getFavoriteValue()));
				break;
			case 2:
				starTextView.setText(getActivity().getResources().getString(FavoriteStarEnum.star2.getFavoriteValue()));
				break;
			case 3:
				starTextView.setText(getActivity().getResources().getString(FavoriteStarEnum.star3.getFavoriteValue()));
				break;
			case 4:
				starTextView.setText(getActivity().getResources().getString(FavoriteStarEnum.star4.getFavoriteValue()));
				break;
			case 5:
				starTextView.setText(getActivity().getResources().getString(FavoriteStarEnum.star5.getFavoriteValue()));
				break;
			}
		}
	}

	private void prepareSearchDialog() {
		// This fragment is passed to DialogSearch as its DialogSearchResponser.
		SherlockDialogFragment newFragment = new DialogSearch(this);
		newFragment.show(getFragmentManager(), "dialog1");
	}

	private void clearSearchDates() {
		this.setDateFrom(null);
		this.setDateTo(null);
	}

	@Override
	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Override
	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	/**
	 * Reattaches the current adapter without querying the DAO, so only changes already made to
	 * favDays appear.
	 */
	@Override
	public void refreshList() {
		this.listWithFavoriteDays.setDividerHeight(0);
		this.listWithFavoriteDays.setAdapter(adapter);
	}

	@Override
	public void removeDay() {
		FavoriteDay dayToBeDeleted = null;
		for (FavoriteDay day : this.favDays) {
			if (day.getId().equals(((DualPaneCallback) getActivity()).getPaperDay().getId())) {
				dayToBeDeleted = day;
				break;
			}
		}
		if (dayToBeDeleted != null) {
			this.favDays.remove(dayToBeDeleted);
		}
	}

	/**
	 * Falls back to index 0 when no id matches; with nothing selected and favDays empty,
	 * selectedDay stays null, the exception is caught, and the scroll position is left as it was.
	 */
	public void scrollToPosition() {
		try {
			if (this.listWithFavoriteDays != null) {
				int selectedIndex = 0;
				Day selectedDay = ((DualPaneCallback) getActivity()).getPaperDay();
				if (selectedDay == null && this.favDays.size() > 0) {
					selectedDay = this.favDays.get(0);
				}
				for (int i = 0; i < this.favDays.size(); i++) {
					if (selectedDay.getId().equals(this.favDays.get(i).getId())) {
						selectedIndex = i;
						break;
					}
				}
				// An offset of 0 puts the selected row at the top edge.
				this.listWithFavoriteDays.setSelectionFromTop(selectedIndex, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This overload does nothing in this fragment.
	 */
	@Override
	public void refreshList(int action) {
	}

}
