package com.daltafen.utils;

import android.os.AsyncTask;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Loads a new ad into the given view from a background task; the view is touched on the UI thread.
 */
public class LoadNewAdmobAdvertisement extends AsyncTask<Void, Void, Void> {

	private AdView admobView;

	public LoadNewAdmobAdvertisement(AdView admobView) {
		this.admobView = admobView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Publishes with no values; onProgressUpdate loads the ad on the UI thread, which alone may
		// touch the view.
		publishProgress();
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		admobView.loadAd(new AdRequest());
	}

}
