package com.daltafen.custom;

import android.content.Context;
import android.os.Environment;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.daltafen.R;
import com.daltafen.db.MainDAO;
import com.daltafen.utils.Consts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Dialog Preference that backs up the diary database to a file on the external storage when OK
 * is pressed.
 */
public class ExportPreference extends DialogPreference {

	/**
	 * Creates the Preference; the dialog layout is set by the caller.
	 * @param context - the Context of the Preference.
	 * @param attrs - the attributes, may be null.
	 */
	public ExportPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Copies the database to the backup file when OK is pressed and tells the result.
	 * @param positiveResult - true when the dialog was closed with OK.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			File backup = getBackupFile();
			try {
				// The mkdirs result is not checked. A missing folder surfaces as an IOException
				// from the copy and shows the failure message.
				backup.getParentFile().mkdirs();
				copyFile(getContext().getDatabasePath(MainDAO.DATABASE_NAME), backup);
				Toast.makeText(getContext(), getContext().getString(R.string.succ_export), Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(getContext(), getContext().getString(R.string.fail_export), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The backup file: the database file name in the App's folder of the external storage.
	 * @return the backup File.
	 */
	static File getBackupFile() {
		// Package-private and static, so ImportPreference restores from the very file written
		// here: <storage root>/<APP_NAME>/<DATABASE_NAME>.
		return new File(new File(Environment.getExternalStorageDirectory(), Consts.APP_NAME), MainDAO.DATABASE_NAME);
	}

	/**
	 * Copies a file over another.
	 * @param from - the file to read.
	 * @param to - the file to write.
	 * @throws IOException when one of the files cannot be read or written.
	 */
	static void copyFile(File from, File to) throws IOException {
		// The input is opened first. A missing source fails before the target is created or
		// emptied.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// Copies in 8 KB chunks until read returns -1 at the end of the file.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				// Each stream is closed in its own finally, so the input closes even when opening
				// the output throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
