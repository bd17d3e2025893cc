package com.daltafen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.daltafen.utils.ThemesManager;

/**
 * This is the Activity SplashScreen.
 * 
 */
public class SplashScreenActivity extends Activity {

	/** Keeps the SharedPreferences */
	private SharedPreferences prefs;

	/** Opens the next screen when the splash's four seconds are over. */
	private SplashHandler mHandler;

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the correct Theme for the splash screen.
		ThemesManager.setCorrectThemeSplashScreen(this);
		// Full-screen is set before setContentView so the splash layout is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Crashlytics.start(this);
		// We need the prefs to check whether an Application Password is used.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Created on the main thread, so the handler posts back to the UI thread after the delay.
		mHandler = new SplashHandler();
		setContentView(R.layout.splash);
		Message msg = new Message();
		msg.what = 0;
		// Fixed four-second splash; msg.what is not used to choose the next screen.
		mHandler.sendMessageDelayed(msg, 4000);
	}

	/**
	 * Leaving the splash before its four seconds are over stops them, so the next screen does not
	 * open after the user left; coming back to it starts them again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeMessages(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mHandler.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * Base handler for SplashScreen.
	 * 
	 */
	private class SplashHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			// If the user set an Application Password we must open
			// this with LoginActivity.
			boolean usePassword = prefs.getBoolean(getResources()
					.getString(R.string.use_password_key), false);
			// With the password flag on, LoginActivity opens first; the flag defaults to false
			// when never set.
			if (usePassword) {
				intent.setClass(SplashScreenActivity.this, LoginActivity.class);
			} else {
				// Else we must start "MainActivity"
				intent.setClass(SplashScreenActivity.this, MyDiary.class);
			}
			startActivity(intent);
			// Finishing removes the splash from the back stack so Back cannot return to it.
			finish();
		}
	}

}
