package com.daltafen.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daltafen.R;

/**
 * The day's text on lined paper. While it cannot be edited a single tap is reported to the
 * {@link ManageCustomLineable} (which asks for a double tap) and a double tap makes it editable and
 * shows the keyboard; a tap while it is editable shows the keyboard too. Each shown keyboard is
 * reported.
 */
public class LinedEditText extends EditText {

	/**
	 * Reused on every draw, so onDraw allocates nothing.
	 */
	private final Rect lineBounds = new Rect();
	private final Paint linePaint = new Paint();
	private final GestureDetector gestureDetector;
	private ManageCustomLineable customLineable;

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(getResources().getColor(R.color.paper_line));
		// onSingleTapConfirmed waits out the double-tap timeout, so a double tap is never also
		// reported as a single tap.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// With no listener set, single taps are ignored; a double tap still makes the text
				// editable.
				if (customLineable != null) {
					// An editable text gets the keyboard from the tap itself.
					if (isEnabled()) {
						customLineable.manageKeyBoardShown();
					} else {
						customLineable.manageSingleTap();
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// On a text that is already editable, this listener ignores the double tap and
				// leaves it to the EditText itself.
				if (!isEnabled()) {
					// The view is enabled and focused first, so the keyboard has a focused view to
					// type into.
					setEnabled(true);
					requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(LinedEditText.this, InputMethodManager.SHOW_IMPLICIT);
					if (customLineable != null) {
						customLineable.manageKeyBoardShown();
					}
				}
				return true;
			}
		});
	}

	public void setCustomLineable(ManageCustomLineable customLineable) {
		this.customLineable = customLineable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored. It only watches the events, and all of them still
		// reach the EditText.
		gestureDetector.onTouchEvent(event);
		// A disabled EditText still takes the whole gesture, because it is clickable.
		return super.onTouchEvent(event);
	}

	/**
	 * Draws a line under every text line and on down to the bottom of the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Lines are drawn before the text so the text lies on top. The drawing is shared with
		// LinedTextView.
		LinedTextView.drawLines(this, canvas, lineBounds, linePaint);
		super.onDraw(canvas);
	}
}
