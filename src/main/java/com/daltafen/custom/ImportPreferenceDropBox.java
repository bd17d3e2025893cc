package com.daltafen.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dialog Preference that restores the diary database from the Dropbox backup (mode 1, the free
 * version folder) when OK is pressed; the Dropbox backup preference with the other mode. Dropbox
 * is part of the paid version: the free version opens its page in PaidActivity.
 */
public class ImportPreferenceDropBox extends ExportPreferenceDropBox {

	/**
	 * Creates the Preference; the dialog layout is set by the caller.
	 * @param context - the Context of the Preference.
	 * @param attrs - the attributes, may be null.
	 */
	public ImportPreferenceDropBox(Context context, AttributeSet attrs) {
		// Mode 1 goes to the parent, whose onDialogClosed passes it to DropBoxManager.authenticate
		// in the paid version.
		super(context, attrs, 1);
	}
}
