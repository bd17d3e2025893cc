package com.daltafen.custom;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.db.MainDAO;

import java.io.IOException;

/**
 * Dialog Preference that restores the diary database from the backup file of
 * {@link ExportPreference} when OK is pressed.
 */
public class ImportPreference extends DialogPreference {

	/**
	 * Creates the Preference; the dialog layout is set by the caller.
	 * @param context - the Context of the Preference.
	 * @param attrs - the attributes, may be null.
	 */
	public ImportPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies the backup file over the database when OK is pressed, reloads the database and tells
	 * the result.
	 * @param positiveResult - true when the dialog was closed with OK.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			try {
				// The copy comes before refreshDB, so the DAO reopens on the restored file. If the
				// copy throws, refreshDB is skipped.
				ExportPreference.copyFile(ExportPreference.getBackupFile(),
						getContext().getDatabasePath(MainDAO.DATABASE_NAME));
				MainDAO.getInstance(getContext()).refreshDB();
				Toast.makeText(getContext(), getContext().getString(R.string.succ_import), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				// A missing backup file also lands here as a FileNotFoundException. Because
				// copyFile opens the input first, the database file is left untouched.
				Toast.makeText(getContext(), getContext().getString(R.string.fail_import), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
