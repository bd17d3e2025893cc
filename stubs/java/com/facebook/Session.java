/*
 * Stand-in for the Facebook SDK's com.facebook.Session (sign-in and posting service). Facebook's
 * servers cannot be had here: the stand-in session lives in memory for the process, is opened by
 * the stand-in LoginButton as a signed-in user would, and keeps the app's files folder, where
 * Request writes the local feed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's sign-in. State changes of the active session are reported to the callbacks that
 * UiLifecycleHelper registers.
 */
public class Session {

	/**
	 * Receives the state changes of the active session.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;
	/** Callbacks of the active session; they stay when a new session becomes active. */
	private static final List<StatusCallback> sCallbacks = new ArrayList<StatusCallback>();

	private final File mFilesDir;
	private SessionState mState = SessionState.CREATED;
	private List<String> mPermissions = Collections.emptyList();

	Session(Context context) {
		mFilesDir = context.getApplicationContext().getFilesDir();
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	static void addCallback(StatusCallback callback) {
		if (!sCallbacks.contains(callback)) {
			sCallbacks.add(callback);
		}
	}

	static void removeCallback(StatusCallback callback) {
		sCallbacks.remove(callback);
	}

	/**
	 * The stand-in starts no login activity, so no result belongs to it.
	 * 
	 * @return false, the result was not handled
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	/**
	 * Opens the active session with the given permissions granted, as a user who signs in and
	 * accepts would. A missing or closed active session is replaced by a new one first.
	 */
	public static Session openActiveSession(Context context, List<String> permissions) {
		if (sActiveSession == null || sActiveSession.isClosed()) {
			sActiveSession = new Session(context);
		}
		sActiveSession.mPermissions = new ArrayList<String>(permissions);
		sActiveSession.setState(SessionState.OPENED);
		return sActiveSession;
	}

	/**
	 * Logs the user out; a closed session cannot be opened again.
	 */
	public void close() {
		setState(SessionState.CLOSED);
	}

	File getFilesDir() {
		return mFilesDir;
	}

	private void setState(SessionState state) {
		mState = state;
		if (this == sActiveSession) {
			for (StatusCallback callback : new ArrayList<StatusCallback>(sCallbacks)) {
				// Callbacks run at once on the calling thread, unlike the SDK, which posts them to
				// a handler.
				callback.call(this, state, null);
			}
		}
	}
}
