package com.daltafen.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daltafen.utils.MonthEnum;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar drawn on a Canvas. The view is cut into seven columns and eight rows of the same
 * size: the header (previous arrow in the first column, month and year, next arrow in the last
 * column), the week day names, then the days of the month in up to six weeks. It starts on today's
 * month with today chosen.
 * <p>
 * Touching an arrow only tells the {@link OnCellTouchListener}, which moves the month with
 * {@link #nextMonth()} or {@link #previousMonth()}. Touching a day makes it the chosen day and
 * reports its {@link Cell}. Every handled touch ends with the listener's onClick(this).
 */
public class CalendarView extends View {

	/**
	 * Told about the touches on the calendar.
	 */
	public interface OnCellTouchListener {

		/**
		 * A day was touched; it is the chosen day now.
		 */
		void onTouch(Cell cell);

		void onMonthTouchArrowNext();

		void onMonthTouchArrowPrev();

		/**
		 * Called with the calendar after each touch it handled.
		 */
		void onClick(View v);
	}

	private static final int COLUMNS = 7;
	/**
	 * Header, week day names and six weeks.
	 */
	private static final int ROWS = 8;
	/**
	 * Row 0 is the header and row 1 the week day names.
	 */
	private static final int FIRST_DAY_ROW = 2;
	/**
	 * Width when unconstrained: 7 columns of 40 dp, 560 px at density 2.
	 */
	private static final int DEFAULT_CELL_WIDTH_DP = 40;

	private static final int TEXT_COLOR = Color.rgb(0x21, 0x21, 0x21);
	private static final int WEEK_DAY_COLOR = Color.rgb(0x75, 0x75, 0x75);
	private static final int CHOSEN_COLOR = Color.rgb(0x15, 0x65, 0xC0);

	/**
	 * The first day of the shown month.
	 */
	private final Calendar shownMonth;
	/**
	 * A day number only; nextMonth and previousMonth keep it, even past the new month's length.
	 */
	private int chosenDay;
	private final List<Cell> cells = new ArrayList<Cell>();
	private OnCellTouchListener onCellTouchListener;

	private final String[] weekDayNames;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path arrow = new Path();

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shownMonth = Calendar.getInstance();
		// Read before the calendar is moved to day 1.
		chosenDay = shownMonth.get(Calendar.DAY_OF_MONTH);
		shownMonth.set(Calendar.DAY_OF_MONTH, 1);
		// Indexed by Calendar.SUNDAY (1) to SATURDAY (7); index 0 is not used.
		weekDayNames = DateFormatSymbols.getInstance().getShortWeekdays();
		textPaint.setTextAlign(Paint.Align.CENTER);
		chosenPaint.setColor(CHOSEN_COLOR);
	}

	public void setOnCellTouchListener(OnCellTouchListener onCellTouchListener) {
		this.onCellTouchListener = onCellTouchListener;
	}

	/**
	 * Shows the next month. The chosen day number stays as it is (see
	 * {@link #generateChosenDayForShownMonth(int)}).
	 */
	public void nextMonth() {
		shownMonth.add(Calendar.MONTH, 1);
		buildCells();
		invalidate();
	}

	/**
	 * Shows the previous month. The chosen day number stays as it is.
	 */
	public void previousMonth() {
		shownMonth.add(Calendar.MONTH, -1);
		buildCells();
		invalidate();
	}

	/**
	 * Chooses the given day in the shown month, or its last day when the month is shorter, e.g. 31
	 * gives 30 in April.
	 */
	public void generateChosenDayForShownMonth(int day) {
		chosenDay = Math.min(day, shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
		invalidate();
	}

	/**
	 * @return the chosen day of the month (1 to 31).
	 */
	public int getChosenDayOfMonth() {
		return chosenDay;
	}

	/**
	 * @return the shown month, 0 for January as in {@link Calendar#MONTH}.
	 */
	public int getMonth() {
		return shownMonth.get(Calendar.MONTH);
	}

	public int getYear() {
		return shownMonth.get(Calendar.YEAR);
	}

	/**
	 * As wide as allowed; each row three quarters of a column high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (COLUMNS * DEFAULT_CELL_WIDTH_DP * getResources().getDisplayMetrics().density);
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// Rows are 3/4 of a column high: width 700 gives 700 * 24 / 28 = 600, rows of 75 under
		// columns of 100.
		int height = resolveSize(width * ROWS * 3 / (COLUMNS * 4), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Text is 45% of a row: a row of 75 px gives 33.75 px.
		textPaint.setTextSize(h / ROWS * 0.45f);
		// Cell bounds depend on the size; cells stay empty until this runs.
		buildCells();
	}

	/**
	 * Places the days of the shown month: day 1 under its week day, the next days to its right and
	 * on the following rows.
	 */
	private void buildCells() {
		cells.clear();
		int cellWidth = getWidth() / COLUMNS;
		int cellHeight = getHeight() / ROWS;
		// Columns before day 1. With Monday (2) first and day 1 a Sunday (1): (1 - 2 + 7) % 7 = 6;
		// adding COLUMNS keeps it non-negative.
		int offset = (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + COLUMNS) % COLUMNS;
		int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			// Offset 6 puts day 31 at position 36: column 1, row 2 + 5 = 7, the last.
			int position = offset + day - 1;
			int left = (position % COLUMNS) * cellWidth;
			int top = (FIRST_DAY_ROW + position / COLUMNS) * cellHeight;
			cells.add(new Cell(day, new Rect(left, top, left + cellWidth, top + cellHeight)));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cellWidth = getWidth() / COLUMNS;
		int cellHeight = getHeight() / ROWS;
		// Centres the text vertically in a row.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;

		textPaint.setFakeBoldText(true);
		textPaint.setColor(TEXT_COLOR);
		String header = getResources().getString(MonthEnum.getFullMonthNameByIndex(getMonth())) + " " + getYear();
		canvas.drawText(header, getWidth() / 2f, cellHeight / 2f + textOffset, textPaint);
		drawArrow(canvas, cellWidth / 2f, cellHeight / 2f, -cellHeight / 4f);
		drawArrow(canvas, getWidth() - cellWidth / 2f, cellHeight / 2f, cellHeight / 4f);
		textPaint.setFakeBoldText(false);

		textPaint.setColor(WEEK_DAY_COLOR);
		for (int column = 0; column < COLUMNS; column++) {
			// Maps a column to its Calendar week day: with Monday (2) first, column 6 gives (2 - 1
			// + 6) % 7 + 1 = 1, Sunday.
			int weekDay = (shownMonth.getFirstDayOfWeek() - 1 + column) % COLUMNS + 1;
			canvas.drawText(weekDayNames[weekDay], column * cellWidth + cellWidth / 2f, cellHeight * 1.5f + textOffset, textPaint);
		}

		for (Cell cell : cells) {
			Rect bound = cell.getBound();
			// Matched by number only; a chosen number past the month's length matches no cell.
			if (cell.getDayOfMonth() == chosenDay) {
				canvas.drawCircle(bound.exactCenterX(), bound.exactCenterY(), Math.min(bound.width(), bound.height()) * 0.45f, chosenPaint);
				textPaint.setColor(Color.WHITE);
			} else {
				textPaint.setColor(TEXT_COLOR);
			}
			canvas.drawText(String.valueOf(cell.getDayOfMonth()), bound.exactCenterX(), bound.exactCenterY() + textOffset, textPaint);
		}
	}

	/**
	 * A triangle around (x, y) pointing right for a positive size, left for a negative one.
	 */
	private void drawArrow(Canvas canvas, float x, float y, float size) {
		arrow.reset();
		// Tip at x + size, base at x - size: size -10 at x 50 puts the tip at 40.
		arrow.moveTo(x + size, y);
		arrow.lineTo(x - size, y - Math.abs(size));
		arrow.lineTo(x - size, y + Math.abs(size));
		arrow.close();
		canvas.drawPath(arrow, chosenPaint);
	}

	/**
	 * Acts when the finger is lifted: on the first or last column of the header it asks for the
	 * previous or next month, on a day it chooses that day.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			// True keeps the gesture coming until ACTION_UP, where it is acted on.
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		int cellWidth = getWidth() / COLUMNS;
		int cellHeight = getHeight() / ROWS;
		boolean handled = false;

		// Only the header row; row 1 has no cells, so a touch there is not handled.
		if (y < cellHeight) {
			if (x < cellWidth) {
				handled = true;
				if (onCellTouchListener != null) {
					onCellTouchListener.onMonthTouchArrowPrev();
				}
			} else if (x >= getWidth() - cellWidth) {
				handled = true;
				if (onCellTouchListener != null) {
					onCellTouchListener.onMonthTouchArrowNext();
				}
			}
		} else {
			for (Cell cell : cells) {
				if (cell.hitTest(x, y)) {
					handled = true;
					chosenDay = cell.getDayOfMonth();
					if (onCellTouchListener != null) {
						onCellTouchListener.onTouch(cell);
					}
					break;
				}
			}
		}

		if (handled) {
			invalidate();
			if (onCellTouchListener != null) {
				onCellTouchListener.onClick(this);
			}
		}
		return true;
	}
}
