/*
 * Stand-in for the ad SDK's listener of ad events: it never serves an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
