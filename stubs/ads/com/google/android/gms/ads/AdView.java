/*
 * Stand-in for the ad SDK's banner view: it never serves an ad. It takes the banner's place in the
 * layout and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** No ad is ever served, so the banner stays empty. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing was loaded, so there is nothing to release. */
	public void destroy() {
	}
}
