/*
 * Stand-in for the Facebook SDK's com.facebook.SessionState (sign-in and posting service).
 */
package com.facebook;

/**
 * States of a stand-in session. OPENED_TOKEN_UPDATED is never reached by the stand-in, which
 * grants every permission when it opens.
 */
public enum SessionState {
	/**
	 * The SDK also has OPENING and CLOSED_LOGIN_FAILED.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
