package com.daltafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of the recording time, whose content is turned back by the device's rotation so it stays
 * upright for the user. At 90 and 270 degrees the frame swaps its width and height.
 */
public class RotateRecordingTime extends FrameLayout {

	private int degree;

	public RotateRecordingTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param degrees
	 *            the clockwise rotation of the device; any value, e.g. 450 is taken as 90.
	 */
	public void setOrientation(int degrees) {
		// Java's % keeps the sign: -90 becomes 270 and 450 becomes 90.
		int normalised = (degrees % 360 + 360) % 360;
		if (degree != normalised) {
			// Only a move between upright and sideways changes the frame's size, so only then is a
			// new layout asked for.
			boolean sidesSwapped = degree % 180 != normalised % 180;
			degree = normalised;
			if (sidesSwapped) {
				requestLayout();
			}
			invalidate();
		}
	}

	private boolean isSideways() {
		return degree % 180 != 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isSideways()) {
			// The content is measured with the frame's limits swapped, and its size is reported
			// swapped back, so the frame takes the turned size.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The content is laid out unturned, in a box with the frame's sides swapped when sideways.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (isSideways()) {
			super.onLayout(changed, 0, 0, bottom - top, right - left);
		} else {
			super.onLayout(changed, 0, 0, right - left, bottom - top);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// The canvas is turned around the frame's centre, then moved to the corner of the unturned
		// content box, whose sides are swapped when sideways.
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.rotate(-degree);
		if (isSideways()) {
			canvas.translate(-getHeight() / 2f, -getWidth() / 2f);
		} else {
			canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
		}
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
