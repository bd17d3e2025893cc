package com.daltafen.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltafen.R;

/**
 * A day's text on lined paper, read only.
 */
public class LinedTextView extends TextView {

	/**
	 * Reused on every draw; drawLines overwrites it with the first line's bounds each time.
	 */
	private final Rect lineBounds = new Rect();
	private final Paint linePaint = new Paint();

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(getResources().getColor(R.color.paper_line));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The lines are drawn before the text so the text is painted over them.
		drawLines(this, canvas, lineBounds, linePaint);
		super.onDraw(canvas);
	}

	/**
	 * Draws a line under every text line of the view and on down to its bottom; LinedEditText
	 * draws its paper with it too.
	 */
	static void drawLines(TextView view, Canvas canvas, Rect lineBounds, Paint linePaint) {
		// Fills the whole view even when the text is short, e.g. 400 px high with 40 px lines
		// gives 10 lines; more text lines than that wins.
		int count = view.getHeight() / view.getLineHeight();
		if (view.getLineCount() > count) {
			count = view.getLineCount();
		}
		int baseline = view.getLineBounds(0, lineBounds);
		for (int i = 0; i < count; i++) {
			// One pixel below each baseline, spanning the first line's left to right.
			canvas.drawLine(lineBounds.left, baseline + 1, lineBounds.right, baseline + 1, linePaint);
			baseline += view.getLineHeight();
		}
	}
}
