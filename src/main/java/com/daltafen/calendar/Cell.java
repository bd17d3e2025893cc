package com.daltafen.calendar;

import android.graphics.Rect;

/**
 * One day of the month shown by a {@link CalendarView} and the place it is drawn in.
 */
public class Cell {

	private final int dayOfMonth;
	private final Rect bound;

	public Cell(int dayOfMonth, Rect bound) {
		this.dayOfMonth = dayOfMonth;
		this.bound = bound;
	}

	/**
	 * @return the day of the month, from 1.
	 */
	public int getDayOfMonth() {
		return dayOfMonth;
	}

	/**
	 * @return the cell's place in the calendar view's own coordinates.
	 */
	public Rect getBound() {
		return bound;
	}

	/**
	 * The point is in the view's own coordinates; Rect.contains counts the left and top edges as
	 * inside, the right and bottom edges as outside.
	 */
	public boolean hitTest(int x, int y) {
		return bound.contains(x, y);
	}
}
