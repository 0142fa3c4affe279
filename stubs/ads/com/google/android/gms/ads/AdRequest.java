/*
 * Stand-in for the ad SDK's ad request: it never serves an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
	/** The error code of a load that found no ad to give. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
