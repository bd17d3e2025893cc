/*
 * Stand-in for the Facebook SDK's com.facebook.RequestAsyncTask (sign-in and posting service):
 * runs a stand-in request off the main thread and answers its callback on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

/**
 * Runs one request in the background.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request mRequest;

	public RequestAsyncTask(Request request) {
		mRequest = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return mRequest.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		if (mRequest.getCallback() != null) {
			mRequest.getCallback().onCompleted(response);
		}
	}
}
