package com.daltafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView, background included, turned back by the device's rotation so it stays upright for
 * the user.
 */
public class RotateImageView extends ImageView {

	private int degree;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param degree
	 *            the clockwise rotation of the device; any value, e.g. 450 is taken as 90.
	 */
	public void setDegree(int degree) {
		// Java's % keeps the sign, so -90 % 360 is -90; adding 360 and taking % again gives 270.
		int normalised = (degree % 360 + 360) % 360;
		if (this.degree != normalised) {
			this.degree = normalised;
			invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Turning against the device around the view's centre keeps it upright; save and restore
		// keep the turn off whatever is drawn after.
		canvas.rotate(-degree, getWidth() / 2f, getHeight() / 2f);
		super.draw(canvas);
		canvas.restore();
	}
}
