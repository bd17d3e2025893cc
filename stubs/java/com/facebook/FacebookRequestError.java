/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookRequestError (sign-in and posting
 * service): why a stand-in request failed.
 */
package com.facebook;

/**
 * The error a failed request answers with.
 */
public class FacebookRequestError {

	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
