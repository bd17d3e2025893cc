/*
 * Stand-in for the Facebook SDK's com.facebook.SessionLoginBehavior (sign-in and posting
 * service). The stand-in signs in without any dialog, so the behaviour is only recorded.
 */
package com.facebook;

/**
 * How a login is shown.
 */
public enum SessionLoginBehavior {
	/** Log in through the web dialog, not an installed Facebook app. */
	SUPPRESS_SSO
}
