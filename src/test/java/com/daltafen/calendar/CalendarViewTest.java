/*
 * Checks with Robolectric that a CalendarView sized 700 by 800 px keeps its chosen day valid when
 * the month changes. Taps are sent as touch events at cell centres. The listener set in setUp
 * handles a month arrow by moving the month and then choosing the old day again for the new month.
 */
package com.daltafen.calendar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The day chosen on the CalendarView when the month changes, driven by touches as the dialogs see
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/** 7 columns and 8 rows of 100 px each. */
	private static final int CELL = 100;

	private CalendarView calendar;

	@Before
	public void setUp() {
		calendar = new CalendarView(RuntimeEnvironment.getApplication(), null);
		// The exact measure and layout give the view the size that every tap coordinate below is
		// computed from, so they must run before any tap.
		calendar.measure(View.MeasureSpec.makeMeasureSpec(7 * CELL, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8 * CELL, View.MeasureSpec.EXACTLY));
		calendar.layout(0, 0, 7 * CELL, 8 * CELL);
		// Does what DialogNewDay and DialogSearch do.
		calendar.setOnCellTouchListener(new CalendarView.OnCellTouchListener() {
			public void onTouch(Cell cell) {
			}

			public void onMonthTouchArrowNext() {
				calendar.nextMonth();
				// The day chosen before the move is passed back so the view can fit it to the new
				// month; the test expects 31 to become the last day of February.
				calendar.generateChosenDayForShownMonth(calendar.getChosenDayOfMonth());
			}

			public void onMonthTouchArrowPrev() {
				calendar.previousMonth();
				calendar.generateChosenDayForShownMonth(calendar.getChosenDayOfMonth());
			}

			public void onClick(View v) {
			}
		});
	}

	/**
	 * Sends a down and an up at the same point, 10 ms apart, so the view gets a whole tap and not
	 * just a press.
	 */
	private void tap(int x, int y) {
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Day 1 sits under its week day on the third row; the others follow in weeks. */
	private void tapDay(int day) {
		Calendar month = new GregorianCalendar(calendar.getYear(), calendar.getMonth(), 1);
		// Offset of day 1 from the first column, plus the day. For example, if the 1st is a
		// Wednesday and weeks start on Sunday, the offset is (4 - 1 + 7) % 7 = 3, so day 31 gets
		// position 33: column 5 and row 2 + 4 = 6, which is a tap at (550, 650).
		int position = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7 + day - 1;
		tap(position % 7 * CELL + CELL / 2, (2 + position / 7) * CELL + CELL / 2);
	}

	private void tapNext() {
		// Centre of the top-right cell, (650, 50).
		tap(7 * CELL - CELL / 2, CELL / 2);
	}

	private void tapPrev() {
		tap(CELL / 2, CELL / 2);
	}

	@Test
	public void chosenDayIsClampedInShorterMonth() {
		// Months are zero-based Calendar constants. If the view already shows January, no taps are
		// sent.
		while (calendar.getMonth() != Calendar.JANUARY) {
			tapPrev();
		}
		tapDay(31);
		tapNext();
		assertEquals(1, calendar.getMonth());
		boolean leap = new GregorianCalendar().isLeapYear(calendar.getYear());
		// isLeapYear depends only on its argument, so a fresh calendar works for any year.
		assertEquals(leap ? 29 : 28, calendar.getChosenDayOfMonth());
	}
}
