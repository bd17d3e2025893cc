package com.daltafen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.daltafen.utils.UILUtils;

/**
 * The Base package class for Our Application.
 * 
 */
public class DaltaFenAppContext extends Application {

	public static final String FIRST_TIME_LOADING_ALL_DAY_FRAGMENT = "IS_FIRST_TIME_LOADING";
	public static final String FIRST_TIME_LOADING_PAPER_FRAGMENT = "IS_FIRST_TIME_PAPEAR_LOADING";
	/**
	 * Unlike the two constants above this one is not final and can be reassigned.
	 */
	public static String FIRST_TIME_LOADING_GALLERY = "FIRST_TIME_LOADING_GALLERY";
	private SharedPreferences prefs;

	/*
	 * (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Cached once for the process; getPrefs returns null only if called before onCreate runs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ImageLoaderConfiguration imageLoaderConfiguration = UILUtils.createImageLoaderConfiguration(this);
		// ImageLoader must be initialised before any screen loads images, hence doing it in
		// Application.onCreate.
		ImageLoader.getInstance().init(imageLoaderConfiguration);
	}

	/**
	 * Gets the {@link SharedPreferences} that exists for the
	 * default{@link PreferenceManager}.
	 * 
	 * @return the default shared preferences.
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * Gets the default Display of the window manager.
	 * 
	 * @return Display class.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public Display getDisplay() {
		// Asks the window manager each time; nothing is cached.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}

}
