/*
 * An AsyncTask whose background step does no work and returns null.
 */
package com.daltafen.adapters;

import android.os.AsyncTask;

class DecodeFolderBitmap extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {

		return null;
	}
}
