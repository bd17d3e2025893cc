/*
 * Stand-in for the Facebook SDK's com.facebook.model.GraphObject (sign-in and posting service):
 * the JSON answer of a graph request.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Wraps the JSON object a request answered with.
 */
public class GraphObject {

	private final JSONObject mJson;

	/**
	 * A public constructor here; the SDK's GraphObject is an interface.
	 */
	public GraphObject(JSONObject json) {
		mJson = json;
	}

	public JSONObject getInnerJSONObject() {
		return mJson;
	}
}
