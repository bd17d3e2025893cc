/*
 * Stand-in for the AdMob SDK's com.google.ads.AdRequest (ad service): an empty request that the
 * stand-in AdView accepts.
 */
package com.google.ads;

/**
 * Stand-in ad request; it carries nothing.
 */
public class AdRequest {

	public AdRequest() {
	}
}
