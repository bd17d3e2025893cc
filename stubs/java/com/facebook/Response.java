/*
 * Stand-in for the Facebook SDK's com.facebook.Response (sign-in and posting service): the
 * answer to a stand-in request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Holds either the graph object of a request that succeeded or the error of one that failed.
 */
public class Response {

	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(GraphObject graphObject, FacebookRequestError error) {
		mGraphObject = graphObject;
		mError = error;
	}

	/**
	 * @return the answer, or null when the request failed
	 */
	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	/**
	 * @return the error, or null when the request succeeded
	 */
	public FacebookRequestError getError() {
		return mError;
	}
}
