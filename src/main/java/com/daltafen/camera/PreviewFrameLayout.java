package com.daltafen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame of the camera preview. It takes the largest size that fits the space it is given and has
 * the aspect ratio (width / height) of the preview, so the picture is not stretched.
 */
public class PreviewFrameLayout extends FrameLayout {

	/**
	 * Implemented by whoever wants to hear that the frame's size changed.
	 */
	public interface OnSizeChangedListener {
		void onSizeChanged();
	}

	/**
	 * 4:3 until the preview size is known.
	 */
	private double aspectRatio = 4.0 / 3.0;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ratio is width over height, so a 1280x720 preview passes 16/9.
	 */
	public void setAspectRatio(double ratio) {
		if (aspectRatio != ratio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int previewWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		int previewHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		// Shrinks the side that is too long for the ratio.
		if (previewWidth > previewHeight * aspectRatio) {
			// Example: a 1000x600 space at 4:3 gives a width of 800 and keeps 600. The + 0.5
			// rounds to the nearest pixel instead of down.
			previewWidth = (int) (previewHeight * aspectRatio + 0.5);
		} else {
			previewHeight = (int) (previewWidth / aspectRatio + 0.5);
		}

		// Padding is added back and both sides are forced EXACTLY, so the children measure against
		// the shrunk preview area.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(previewWidth + horizontalPadding, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(previewHeight + verticalPadding, View.MeasureSpec.EXACTLY));
	}
}
