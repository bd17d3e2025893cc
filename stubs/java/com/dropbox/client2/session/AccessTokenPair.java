/*
 * Stand-in for the Dropbox SDK's com.dropbox.client2.session.AccessTokenPair (file storage
 * server): the key and secret that a finished sign-in gives.
 */
package com.dropbox.client2.session;

/**
 * Key and secret of a signed-in session.
 */
public class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
