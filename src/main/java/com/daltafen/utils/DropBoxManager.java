/*
 * A shared manager for database backup to Dropbox. authenticate looks for a token pair saved in
 * the default shared preferences. With a saved pair it builds a session and starts an export or
 * one of two imports by mode; without one it marks itself waiting and starts interactive login.
 * postAuthenticate finishes a login and saves the token pair. Each transfer runs as an AsyncTask
 * that shows a non-cancellable progress dialog and ends with a success or failure toast.
 */
package com.daltafen.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.daltafen.R;
import com.daltafen.db.MainDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DropBoxManager {
	// CONST
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	// CLASS MEMBERS
	static final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
	/**
	 * Built in authenticate and used by postAuthenticate and every transfer task, so authenticate
	 * must run before any of them.
	 */
	private DropboxAPI<AndroidAuthSession> mDBApi;
	private Context ctx;
	/**
	 * Set true only when login has to be started; it is cleared only through the setter.
	 */
	private boolean isWaitingForAuthentication;
	/**
	 * Assigned only in authenticate, and postAuthenticate writes tokens through it, so that call
	 * order is required.
	 */
	SharedPreferences prefs;

	public static DropBoxManager instance;

	/**
	 * Creates the single instance under the class lock, and on every call swaps in the given
	 * context, so dialogs and toasts use the latest caller's context.
	 */
	public static DropBoxManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (DropBoxManager.class) {
				if (instance == null) {
					instance = new DropBoxManager(ctx);
				}
			}
		}
		instance.ctx = ctx;
		return instance;
	}

	private DropBoxManager(Context ctx) {
		this.ctx = ctx;
	}

	public void authenticate(int mode) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String dropbox_key = prefs.getString("dropbox_key", "");
		String dropbox_secret = prefs.getString("dropbox_secret", "");
		if (dropbox_key.length() > 0 && dropbox_secret.length() > 0) {
			AccessTokenPair access = new AccessTokenPair(dropbox_key,
					dropbox_secret);
			AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
			AndroidAuthSession session = new AndroidAuthSession(appKeys,
					ACCESS_TYPE);
			mDBApi = new DropboxAPI<AndroidAuthSession>(session);
			mDBApi.getSession().setAccessTokenPair(access);
			// -1 exports, 0 and 1 import from two different remote folders, and any other mode
			// starts no transfer.
			if (mode == -1) {
				exportToDropBox();
			} else if (mode == 0) {
				importFromDropBox();
			} else if (mode == 1) {
				importFromDropBoxFree();
			}
			// Runs right after the transfer task is queued; it saves tokens only if the session
			// reports a successful login.
			postAuthenticate();
		} else {
			isWaitingForAuthentication = true;
			AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
			AndroidAuthSession session = new AndroidAuthSession(appKeys,
					ACCESS_TYPE);
			// An existing API object is kept, so login starts on its session rather than on the
			// session just built.
			if (mDBApi == null) {
				mDBApi = new DropboxAPI<AndroidAuthSession>(session);
			}

			mDBApi.getSession().startAuthentication(ctx);
		}
	}

	public void exportToDropBox() {
		new ExportDatabaseToDropBox().execute();
	}

	public void importFromDropBox() {
		new ImportDatabaseFromDropBox().execute();
	}

	public void importFromDropBoxFree() {
		new ImportDatabaseFromDropBoxFree().execute();
	}

	/**
	 * Completes the login and stores the key and secret, so the next authenticate takes the
	 * saved-token branch; an IllegalStateException skips the save and leaves the stored tokens
	 * unchanged.
	 */
	public void postAuthenticate() {
		if (null != mDBApi && mDBApi.getSession().authenticationSuccessful()) {
			try {
				// Required to complete auth, sets the access token on
				// the session
				mDBApi.getSession().finishAuthentication();

				AccessTokenPair tokens = mDBApi.getSession()
						.getAccessTokenPair();
				Editor editor = prefs.edit();
				editor.putString("dropbox_key", tokens.key);
				editor.putString("dropbox_secret", tokens.secret);
				editor.commit();
			} catch (IllegalStateException e) {
			}
		}
	}

	/**
	 * Uploads the local database file under the same name, replacing any remote copy.
	 */
	private class ExportDatabaseToDropBox extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(ctx);
			mDialog.setMessage(ctx.getResources().getString(
					R.string.creating_backup));
			// Not cancellable, so the user waits until onPostExecute closes it.
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Appended to the data directory to reach the app's database folder.
				String exportDbPath = "/data/com.daltafen/databases/";
				File dbFile = new File(Environment.getDataDirectory()
						+ exportDbPath + "mydiary_v2.db");
				FileInputStream in = new FileInputStream(dbFile);
				try {
					// The stream is closed in the finally block, even when the upload throws.
					mDBApi.putFileOverwrite("mydiary_v2.db", in, dbFile.length(),
							null);
				} finally {
					in.close();
				}

			} catch (FileNotFoundException | DropboxException e) {
				return false;
			} catch (Exception e) {
				// Any other exception also ends as a failure toast, not a crash.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mDialog.cancel();
			if (result) {
				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.succ_export),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.fail_export),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Downloads the pro-folder backup and puts it in place of the local database file, then reloads
	 * the database.
	 */
	private class ImportDatabaseFromDropBox extends
			AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(ctx);
			mDialog.setMessage(ctx.getResources().getString(
					R.string.restoring_backup));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				File dbFile = new File(Environment.getDataDirectory()
						+ File.separator + "data" + File.separator
						+ "com.daltafen" + File.separator + "databases"
						+ File.separator + "mydiary_v2.db");
				// The backup is downloaded beside the database and replaces it only when complete.
				File download = new File(dbFile.getPath() + ".download");

				// get the backup file
				OutputStream out = new FileOutputStream(download);
				try {
					mDBApi.getFile("Apps/Your_Diary_Pro/mydiary_v2.db", null, out,
							null);
				} finally {
					out.close();
				}
				// If the rename fails, the method returns false before the database is refreshed.
				if (!download.renameTo(dbFile)) {
					return false;
				}
				// The database is refreshed only after the downloaded file has taken the
				// database's name.
				MainDAO.getInstance(ctx).refreshDB();
			} catch (IOException | DropboxException e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mDialog.cancel();
			if (result) {
				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.succ_import),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.fail_import),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Follows the same steps as the other import but reads the backup from a different remote
	 * folder.
	 */
	private class ImportDatabaseFromDropBoxFree extends
			AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(ctx);
			mDialog.setMessage(ctx.getResources().getString(
					R.string.restoring_backup));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				File dbFile = new File(Environment.getDataDirectory()
						+ File.separator + "data" + File.separator
						+ "com.daltafen" + File.separator + "databases"
						+ File.separator + "mydiary_v2.db");
				// The backup is downloaded beside the database and replaces it only when complete.
				File download = new File(dbFile.getPath() + ".download");

				// get the backup file
				OutputStream out = new FileOutputStream(download);
				try {
					mDBApi.getFile("Apps/Your_Diary/mydiary_v2.db", null, out, null);
				} finally {
					out.close();
				}
				if (!download.renameTo(dbFile)) {
					return false;
				}
				MainDAO.getInstance(ctx).refreshDB();
			} catch (IOException | DropboxException e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mDialog.cancel();
			if (result) {
				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.succ_import),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx,
						ctx.getResources().getString(R.string.fail_import),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Set by authenticate when no saved tokens exist, so the caller knows a login is in progress.
	 */
	public boolean isWaitingForAuthentication() {
		return isWaitingForAuthentication;
	}

	public void setWaitingForAuthentication(boolean isWaitingForAuthentication) {
		this.isWaitingForAuthentication = isWaitingForAuthentication;
	}
}
