/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.session.AppKeyPair (file storage server):
 * the app's own key and secret. The stand-in store does not check them.
 */
package com.dropbox.client2.session;

/**
 * Key and secret of the app.
 */
public class AppKeyPair {

	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
