package com.daltafen.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader helpers.
 */
public class UILUtils {

	/**
	 * Creates the configuration the application's ImageLoader is initialised
	 * with: images are cached in memory.
	 * 
	 * @param context
	 *            the application context.
	 * @return the ImageLoader configuration.
	 */
	public static ImageLoaderConfiguration createImageLoaderConfiguration(Context context) {
		// Every display that passes no options of its own keeps decoded images in memory, so an
		// image shown again is not decoded anew.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		return new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build();
	}
}
