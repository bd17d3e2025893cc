/*
 * Lets the user pick a start day and an end day on a calendar view, then passes them to a
 * responder for a search. Each set-date button reads the calendar's chosen day, month and year. It
 * shows a localized label and parses an English form of the date into dateFrom or dateTo. Search
 * goes ahead only when both dates are set: it dismisses the dialog, hands both dates to the
 * responder, calls populate and clears them. Cancel also clears both dates.
 */
package com.daltafen.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.daltafen.R;
import com.daltafen.calendar.CalendarView;
import com.daltafen.calendar.Cell;
import com.daltafen.utils.MonthEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogSearch extends SherlockDialogFragment implements CalendarView.OnCellTouchListener {

	/**
	 * Static, so every instance shares it. The no-argument constructor keeps whichever responder
	 * was stored last.
	 */
	private static DialogSearchResponser						responder;

	private CalendarView	                                    customCalendar;
	/**
	 * Locale.UK means the month in parsed text must be an English short name. It is built in
	 * onCreateView, before any set-date click can use it.
	 */
	private SimpleDateFormat                                    dateFormat;
	private Date                                                dateFrom;
	private Date                                                dateTo;
	/**
	 * Kept so the button listeners can find the date labels and the calendar after onCreateView
	 * returns.
	 */
	private View                                                parentView;

	// needed
	public DialogSearch() {
	}

	public DialogSearch(DialogSearchResponser responder) {
		DialogSearch.responder = responder;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(false);
		this.parentView = inflater.inflate(R.layout.dialog_search, container, false);
        dateFormat = new SimpleDateFormat("d MMM yyyy HH mm ss", Locale.UK);
        getDialog().setTitle(getActivity().getResources().getString(R.string.search_menu));
        setCancelable(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only a finished, non-cancelled back press cancels the dialog and is consumed.
                // Returning false lets every other key take its default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP && !event.isCanceled()){
                    getDialog().cancel();
                    flag = true;
                }

                return flag;
            }
        });

        Button btnCancel = (Button) parentView.findViewById(R.id.cancel_search);
        Button btnSearch = (Button) parentView.findViewById(R.id.search);
        Button btnSetDateFrom = (Button) parentView.findViewById(R.id.set_date_from);
        Button btnSetDateTo = (Button) parentView.findViewById(R.id.set_date_to);

        initSearchDialogCancelListener(btnCancel);
        initSearchDialogSearchListener(btnSearch);
        initSearchDialogSetDateFromListener(btnSetDateFrom);
        initSearchDialogSetDateToListener(btnSetDateTo);

        customCalendar = (CalendarView) parentView.findViewById(R.id.calendar);
        customCalendar.setOnCellTouchListener(this);

		return this.parentView;
	}

    @Override
	public void onMonthTouchArrowNext() {
		customCalendar.nextMonth();
		// Hands the chosen day number to the calendar for the month now shown, so the set-date
		// buttons read that day with the new month and year.
		customCalendar.generateChosenDayForShownMonth(customCalendar.getChosenDayOfMonth());
	}

    @Override
	public void onMonthTouchArrowPrev() {
		customCalendar.previousMonth();
		// The same re-application as for the next arrow, after stepping back one month.
		customCalendar.generateChosenDayForShownMonth(customCalendar.getChosenDayOfMonth());
	}

    @Override
	public void onTouch(Cell cell) {
		System.out.println("");
	}

    @Override
	public void onClick(View v) {
		v.invalidate();
	}

	private void initSearchDialogCancelListener(Button btnCancel) {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Clearing here means a later search from this instance needs both dates picked
                // again.
                dateFrom = null;
                dateTo = null;
				getDialog().cancel();
			}
		});
	}

	private void initSearchDialogSearchListener(Button btnSearch) {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
                if (validateSearchDialog()) {
                    // The dialog is dismissed before the responder gets the dates. The dates are
                    // then cleared so the next search starts with neither set.
                    getDialog().dismiss();
                    responder.setDateFrom(dateFrom);
                    responder.setDateTo(dateTo);
                    responder.populate();
                    dateFrom = null;
                    dateTo = null;
                } else {
                    // Shown while either date is still null.
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_dates), Toast.LENGTH_LONG).show();
                }
			}
		});

	}

    private void initSearchDialogSetDateFromListener(Button btnDateFrom) {
        btnDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView dateFromTextView = (TextView) parentView.findViewById(R.id.dialog_search_from);
                CalendarView calendarView = (CalendarView) parentView.findViewById(R.id.calendar);
                // The label uses the localized month string resource. The parsed text below uses
                // the English short name, which the UK-locale format can read.
                String dateFromTextToShow = calendarView.getChosenDayOfMonth() + " "
                        + getActivity().getResources().getString(MonthEnum.getSmallMonthNameByIndex(calendarView.getMonth()))
                        + " " + calendarView.getYear();

                dateFromTextView.setText(dateFromTextToShow);

                // The " 0 0 0" suffix sets the time to midnight at the start of the day: day 7
                // gives "7 " + month + " " + year + " 0 0 0". If parsing fails, dateFrom keeps its
                // previous value.
                String dateFromTextToSearch = calendarView.getChosenDayOfMonth() + " "
                        + MonthEnum.getEnglishSmallMonthNameByIndex(calendarView.getMonth())
                        + " " + calendarView.getYear() + " 0 0 0";
                try {
                    dateFrom = dateFormat.parse(dateFromTextToSearch);
                } catch (ParseException e) {

                }
            }
        });
    }

    private void initSearchDialogSetDateToListener(Button btnDateTo) {
        btnDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView dateToTextView = (TextView) parentView.findViewById(R.id.dialog_search_to);
                CalendarView calendarView = (CalendarView) parentView.findViewById(R.id.calendar);
                String dateToTextToShow = calendarView.getChosenDayOfMonth() + " "
                        + getActivity().getResources().getString(MonthEnum.getSmallMonthNameByIndex(calendarView.getMonth()))
                        + " " + calendarView.getYear();

                dateToTextView.setText(dateToTextToShow);
                // The " 23 59 59" suffix makes dateTo the last second of the chosen day, so a
                // same-day range covers the whole day. On a parse failure dateTo keeps its
                // previous value.
                String dateToTextToSearch = calendarView.getChosenDayOfMonth() + " "
                        + MonthEnum.getEnglishSmallMonthNameByIndex(calendarView.getMonth()) + " " + calendarView.getYear() + " 23 59 59";
                try {
                    dateTo = dateFormat.parse(dateToTextToSearch);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean validateSearchDialog() {
        // Only checks presence: each date must have been set by its button since the last search
        // or cancel.
        return (dateFrom != null && dateTo != null);
    }


}
