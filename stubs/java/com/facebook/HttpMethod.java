/*
 * Stand-in for the Facebook SDK's com.facebook.HttpMethod (sign-in and posting service).
 */
package com.facebook;

/**
 * Method of a graph request; the app only posts.
 */
public enum HttpMethod {
	/**
	 * Only POST; the SDK also has GET and DELETE.
	 */
	POST
}
