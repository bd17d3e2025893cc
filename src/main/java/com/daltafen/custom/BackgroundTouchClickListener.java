package com.daltafen.custom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the touched view while it is pressed. It returns false, so the view still handles the touch
 * and its click listener is called.
 */
public class BackgroundTouchClickListener implements View.OnTouchListener {

	private static final float PRESSED_ALPHA = 0.6f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The mask drops the pointer index, so multi-touch actions compare as their base action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only ACTION_UP or ACTION_CANCEL restores full opacity; a move off the view leaves it
			// dimmed until then.
			v.setAlpha(PRESSED_ALPHA);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		default:
			break;
		}
		return false;
	}
}
