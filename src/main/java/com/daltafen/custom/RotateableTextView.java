package com.daltafen.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView turned by -90 degrees, so its text reads from bottom to top. Width and height are
 * swapped when it is measured.
 */
public class RotateableTextView extends TextView {

	public RotateableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped so the text lays out along the view's long side, then
		// swaps the result back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		textPaint.setColor(getCurrentTextColor());
		textPaint.drawableState = getDrawableState();

		canvas.save();
		// The unturned text box is getHeight() wide and getWidth() high.
		canvas.translate(0, getHeight());
		// Turning by -90 about the bottom-left corner makes the text's x axis run upward.
		canvas.rotate(-90);
		// The padding is applied in the turned frame, since the layout is drawn directly instead
		// of through super.onDraw.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		// Undoes the turn, so later drawing on this canvas is not rotated.
		canvas.restore();
	}
}
