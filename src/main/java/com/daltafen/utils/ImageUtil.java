package com.daltafen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

	private static final String LOG_TAG = ImageUtil.class.getSimpleName();

	/**
	 * Downloads and decodes the image at the given address.
	 * 
	 * @param url
	 *            the image's address.
	 * @return the image, or null when it could not be read or decoded.
	 */
	public static Bitmap createBitmapFromUrl(String url) {
		// Stays null on any failure; the network read blocks the calling thread until it ends.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			// decodeStream gives null when the data is not an image it can read.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			// Also a network call on the main thread, which newer systems refuse.
			Log.e(LOG_TAG, "Cannot load image " + url, e);
		} finally {
			// Closed in finally so the stream is released on failure too; a close failure is only
			// logged and the decoded image is still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Cannot close image stream " + url, e);
				}
			}
		}
		return bitmap;
	}
}
