/*
 * Stand-in for the ad SDK's interstitial: it never serves an ad. Every load reports to its listener
 * that no ad was to be had, and it never reports a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	/** Nothing is ever loaded, so there is nothing to show. */
	public void show() {
	}
}
