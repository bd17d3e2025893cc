/*
 * Stand-in for the Crashlytics SDK's com.crashlytics.android.Crashlytics (crash reporting
 * service). There is no crash reporting service here, so starting it does nothing.
 */
package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in crash reporter.
 */
public class Crashlytics {

	/**
	 * Does nothing: no crash reports are collected or sent.
	 */
	public static void start(Context context) {
	}
}
