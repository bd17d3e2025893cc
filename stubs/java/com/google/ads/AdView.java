/*
 * Stand-in for the AdMob SDK's com.google.ads.AdView (ad service). The ad service cannot be had
 * here, so this is a plain text view that shows where the ad space is; it loads no ads.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in ad banner: a text view that reads "Ad space".
 */
public class AdView extends TextView {

	/**
	 * Layout constructor; the ad attributes of the layout are ignored.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad space");
		setGravity(Gravity.CENTER);
	}

	/**
	 * The stand-in has no ad service to ask, so the view keeps showing the ad space.
	 */
	public void loadAd(AdRequest request) {
	}
}
