/*
 * Holds shared app constants: per-media selection limits, intent extra keys, folder keys, a file
 * scheme prefix and a paid-version flag. Callers read them statically, so a changed value takes
 * effect everywhere the key or limit is used.
 */
package com.daltafen.utils;

import com.daltafen.DaltaFenAppContext;

public class Consts {

	/**
	 * LazyVideoLoading publishes progress on row indexes that are multiples of this, so 10
	 * refreshes the grid at rows 0, 10, 20 and so on.
	 */
	public static final Integer VIRTUALIZATION_CONST = 10;

	public static final Integer MAX_CHOSEN_PICS = 1;

	public static final Integer MAX_CHOSEN_AUDIOS = 1;

	/**
	 * LazyVideoLoading compares the selected count with this value minus the videos already held,
	 * so with 1 and one held, any selection goes to the paid screen.
	 */
	public static final Integer MAX_CHOSEN_VIDEOS = 1;

	public static final String KEY_PHOTOS_URI = "photos_uri";

	public static final String KEY_PHOTOS_CURRENT_COUNT = "key_photos_current_count";

	public static final String KEY_AUDIOS_URI = "audios_uri";

	public static final String KEY_AUDIOS_CURRENT_COUNT = "key_audios_current_count";

	public static final String KEY_VIDEOS_URI = "videos_uri";

	public static final String KEY_VIDEOS_CURRENT_COUNT = "key_videos_current_count";

	/**
	 * Computed at class initialisation from the package of the app context class.
	 */
	public static final String PACKAGE_NAME = DaltaFenAppContext.class
			.getPackage().getName();

	public static final String APP_NAME = "Your Diary";

	public static final String KEY_FOLDER_SEARCH = "folder_search";
	public static final String KEY_FOLDER_PHOTOS = "folder_photos";
	/**
	 * Holds the same string as KEY_FOLDER_PHOTOS, so both name the same extra.
	 */
	public static final String KEY_FOLDER_AUDIOS = "folder_photos";

	public static final String SCHEME_FILE = "file://";

	public static final boolean IS_PAID_VERSION = false;

}
