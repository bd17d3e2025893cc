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

	private final Rect lineBounds = new Rect();
	private final Paint linePaint = new Paint();

	public LinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(getResources().getColor(R.color.paper_line));
	}

	/**
	 * Draws a line under every text line and on down to the bottom of the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int count = getHeight() / getLineHeight();
		if (getLineCount() > count) {
			count = getLineCount();
		}
		int baseline = getLineBounds(0, lineBounds);
		for (int i = 0; i < count; i++) {
			canvas.drawLine(lineBounds.left, baseline + 1, lineBounds.right, baseline + 1, linePaint);
			baseline += getLineHeight();
		}
		super.onDraw(canvas);
	}
}
