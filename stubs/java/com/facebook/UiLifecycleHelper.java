/*
 * Stand-in for the Facebook SDK's com.facebook.UiLifecycleHelper (sign-in and posting service):
 * makes sure there is an active session and reports its state changes to the screen's callback
 * while the screen is resumed.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ties the active stand-in session to a screen's life cycle.
 */
public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * Creates the active session if there is none yet.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(mActivity));
		}
	}

	public void onResume() {
		Session.addCallback(mCallback);
	}

	public void onPause() {
		Session.removeCallback(mCallback);
	}

	/**
	 * The callback was removed at onPause, so nothing is left to release.
	 */
	public void onDestroy() {
	}

	/**
	 * The active session lives for the whole process, so nothing needs saving.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}
}
