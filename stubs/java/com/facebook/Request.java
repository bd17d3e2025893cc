/*
 * Stand-in for the Facebook SDK's com.facebook.Request (sign-in and posting service). Facebook's
 * servers cannot be had here, so a post is written to a local feed instead: the file
 * facebook_feed.json in the app's files folder, one JSON object per line holding the new "id",
 * the graph path, the method, the time (ms) and every parameter of the post.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.UUID;

/**
 * A post to the graph path on behalf of the session's user.
 */
public class Request {

	/**
	 * Receives the answer of a request.
	 */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Name of the local feed in the app's files folder. */
	public static final String FEED_FILE = "facebook_feed.json";
	/** Permission a post needs. */
	private static final String PUBLISH_PERMISSION = "publish_actions";

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	Callback getCallback() {
		return mCallback;
	}

	/**
	 * Appends the post to the local feed. Answers with a graph object holding the new "id", or
	 * with an error when the session is not open, lacks the publish permission or the feed
	 * cannot be written.
	 */
	Response executeAndWait() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		// The SDK leaves this check to the server, whose error comes back in the response; here it
		// is made before anything is written.
		if (!mSession.getPermissions().contains(PUBLISH_PERMISSION)) {
			return new Response(null, new FacebookRequestError("The user has not granted " + PUBLISH_PERMISSION));
		}
		try {
			String id = UUID.randomUUID().toString();
			JSONObject post = new JSONObject();
			if (mParameters != null) {
				for (String key : mParameters.keySet()) {
					post.put(key, mParameters.get(key));
				}
			}
			post.put("id", id);
			post.put("path", mGraphPath);
			post.put("method", mHttpMethod.name());
			post.put("created_time", System.currentTimeMillis());
			synchronized (Request.class) {
				Writer writer = new OutputStreamWriter(new FileOutputStream(new File(mSession.getFilesDir(), FEED_FILE), true), "UTF-8");
				try {
					writer.write(post.toString() + "\n");
				} finally {
					writer.close();
				}
			}
			return new Response(new GraphObject(new JSONObject().put("id", id)), null);
		} catch (IOException | JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}
}
