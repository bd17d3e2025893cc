package com.daltafen.utils;

import android.os.AsyncTask;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Loads a new ad into the given view in the background.
 */
public class LoadNewAdmobAdvertisement extends AsyncTask<Void, Void, Void> {

	private AdView admobView;

	public LoadNewAdmobAdvertisement(AdView admobView) {
		this.admobView = admobView;
	}

	@Override
	protected Void doInBackground(Void... params) {
		admobView.loadAd(new AdRequest());
		// Publishes with no values; onProgressUpdate only calls the base method.
		publishProgress();
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

}
