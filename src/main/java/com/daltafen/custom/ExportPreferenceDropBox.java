package com.daltafen.custom;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.daltafen.PaidActivity;
import com.daltafen.utils.Consts;
import com.daltafen.utils.DropBoxManager;

/**
 * Dialog Preference that backs up the diary database to Dropbox when OK is pressed
 * ({@link ImportPreferenceDropBox} restores it the same way). Dropbox is part of the paid version:
 * the free version opens its page in {@link PaidActivity}.
 */
public class ExportPreferenceDropBox extends DialogPreference {

	/** The Dropbox mode started on OK: -1 backup, 1 restore (ImportPreferenceDropBox). */
	private int mode;

	/**
	 * Creates the Preference; the dialog layout is set by the caller.
	 * @param context - the Context of the Preference.
	 * @param attrs - the attributes, may be null.
	 */
	public ExportPreferenceDropBox(Context context, AttributeSet attrs) {
		// This is the constructor used when inflating from XML. It always means backup (-1).
		this(context, attrs, -1);
	}

	/**
	 * Creates the Preference for the given Dropbox mode.
	 * @param mode - -1 backup, 1 restore from the free version folder.
	 */
	protected ExportPreferenceDropBox(Context context, AttributeSet attrs, int mode) {
		// Protected, so a subclass such as ImportPreferenceDropBox can pick the other mode.
		super(context, attrs);
		this.mode = mode;
	}

	/**
	 * Starts the Dropbox backup or restore (the mode) when OK is pressed, or the Dropbox paid page
	 * in the free version.
	 * @param positiveResult - true when the dialog was closed with OK.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// The free version never calls Dropbox. It only opens the paid page, with the Dropbox
			// extra.
			if (Consts.IS_PAID_VERSION) {
				// The mode is passed through unchanged; DropBoxManager decides what -1 and 1 do.
				DropBoxManager.getInstance(getContext()).authenticate(mode);
			} else {
				Intent paidIntent = new Intent(getContext(), PaidActivity.class);
				paidIntent.putExtra(PaidActivity.KEY_PAID_VERSION, PaidActivity.VALUE_PAID_VERSION_DROPBOX);
				getContext().startActivity(paidIntent);
			}
		}
	}
}
