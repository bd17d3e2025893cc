/*
 * Runs a dialog that creates a new diary day from a title, a category chosen in a spinner and a
 * date picked in a custom calendar. The time of day comes from the clock at the moment the create
 * button is clicked. The create button builds a Day, starts a CreateDayTask with it and dismisses
 * the dialog. It then hands the Day to the hosting activity, which must implement
 * DualPaneCallback. The month arrows of the calendar keep the chosen day number when the shown
 * month changes.
 */
package com.daltafen.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.daltafen.MyDiary;
import com.daltafen.R;
import com.daltafen.backgroundtasks.CreateDayTask;
import com.daltafen.calendar.CalendarView;
import com.daltafen.calendar.Cell;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.AllDaysFragment;
import com.daltafen.fragments.DualPaneCallback;
import com.daltafen.utils.MonthEnum;
import com.daltafen.utils.UidGenerator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogNewDay extends SherlockDialogFragment implements
		CalendarView.OnCellTouchListener {

	private CalendarView customCalendar;
	private SimpleDateFormat dateFormat;
	private View parentView;
	private AllDaysFragment fragment;

	public DialogNewDay(AllDaysFragment allDaysFragment) {
		this.fragment = allDaysFragment;
	}

	/**
	 * Public no-argument constructor for the framework to use when it rebuilds the fragment; it
	 * leaves fragment null.
	 */
	public DialogNewDay() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.dialog_new_day, container,
				false);

		// The pattern must match the string built in the create listener. Locale.UK makes MMM
		// expect English short month names. Single-digit hours, minutes and seconds still parse,
		// because numeric fields accept fewer digits than the pattern letters.
		dateFormat = new SimpleDateFormat("d MMM yyyy HH mm ss", Locale.UK);

		getDialog().setTitle(
				getActivity().getResources()
						.getString(R.string.create_new_day));

		setCancelable(true);
		// Cancels only on the release of an uncanceled back key, and returns false for every other
		// key so their default handling goes on.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean handled = true;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled()) {
					getDialog().cancel();
				} else {
					handled = false;
				}

				return handled;
			}
		});

		// The spinner shows category names in the order the DAO returns them; the create listener
		// later maps the selected name back to an id.
		List<String> allCategories = MainDAO.getInstance(getActivity())
				.selectAllCategoryNames();
		Spinner spinner = (Spinner) parentView
				.findViewById(R.id.category_spinner);

		ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, allCategories);

		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adp);

		Button btnCancel = (Button) parentView
				.findViewById(R.id.cancel_new_day_creation);
		Button btnCreateNewDay = (Button) parentView
				.findViewById(R.id.create_new_day);

		initDialogCancelListener(btnCancel);
		initDialogCreateNewDayListener(btnCreateNewDay);

		customCalendar = (CalendarView) parentView.findViewById(R.id.calendar);
		customCalendar.setOnCellTouchListener(this);

		return parentView;
	}

	private void initDialogCancelListener(Button btnCancel) {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().cancel();

			}
		});

	}

	private void initDialogCreateNewDayListener(Button btnCreateNewDay) {
		btnCreateNewDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = UidGenerator.generateUID();
				EditText titleEditText = (EditText) parentView
						.findViewById(R.id.new_day_title);
				Spinner categorySpinner = (Spinner) parentView
						.findViewById(R.id.category_spinner);
				CalendarView dateOfCreationCalendarView = (CalendarView) parentView
						.findViewById(R.id.calendar);
				String title = titleEditText.getEditableText().toString();
				String category = categorySpinner.getSelectedItem().toString();
				// The id is found by name, so it depends on category names being distinct.
				int category_id = MainDAO.getInstance(getActivity())
						.getCategoryIDbyName(category);
				Date dateOfCreation = null;
				try {
					
					
					Calendar now = Calendar.getInstance();
					
					// Combines the calendar's chosen day, month and year with the current hour,
					// minute and second. MonthEnum must return a name that the UK MMM pattern can
					// parse.
					dateOfCreation = dateFormat
							.parse(dateOfCreationCalendarView
									.getChosenDayOfMonth()
									+ " "
									+ MonthEnum
											.getEnglishSmallMonthNameByIndex(dateOfCreationCalendarView
													.getMonth())
									+ " "
									+ dateOfCreationCalendarView.getYear()
									+ " "
									+ now.get(Calendar.HOUR_OF_DAY) 
									+ " "
									+ now.get(Calendar.MINUTE)
									+ " "
									+ now.get(Calendar.SECOND)
									);
				} catch (ParseException e) {
					// If parsing fails, dateOfCreation stays null and the Day below is built with
					// null dates.
					e.printStackTrace();
				}

				Category dayCategory = new Category(category_id, category);
				// Passes the same dateOfCreation for both date arguments and an empty string for
				// the fourth.
				Day dayCmn = new Day(id, dayCategory, title, "", dateOfCreation, dateOfCreation);

				CreateDayTask task = new CreateDayTask(getActivity(), dayCmn);

				// The lines that follow run as soon as execute returns, so dismissing the dialog
				// and navigating do not wait for the task to store the day.
				task.execute();

				getDialog().dismiss();

				// The casts require the host activity to implement DualPaneCallback, otherwise a
				// ClassCastException is thrown. In the dual-pane case the day is set on the
				// activity and MyDiary is started; otherwise onDaySelected receives it with true.
				if (((DualPaneCallback) getActivity()).isDualPane()) {
					((DualPaneCallback) getActivity()).setPaperDay(dayCmn);
					Intent diary = new Intent(getActivity(), MyDiary.class);
					startActivity(diary);

				} else {
					((DualPaneCallback) getActivity()).onDaySelected(dayCmn, true);
				}
			}
		});

	}

	@Override
	public void onMonthTouchArrowNext() {
		customCalendar.nextMonth();
		// After the month changes, the same day-of-month number is chosen again within the newly
		// shown month.
		customCalendar.generateChosenDayForShownMonth(customCalendar
				.getChosenDayOfMonth());
	}

	@Override
	public void onMonthTouchArrowPrev() {
		customCalendar.previousMonth();
		customCalendar.generateChosenDayForShownMonth(customCalendar
				.getChosenDayOfMonth());
	}

	@Override
	public void onTouch(Cell cell) {
	}

	@Override
	public void onClick(View v) {
		// Redraws the clicked view; a null view is ignored.
		if (v != null)
			v.invalidate();

	}

}
