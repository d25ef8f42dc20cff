/*
 * Stand-in for the AdMob SDK's full-screen ad, which is not rebuilt here: no ad is ever loaded,
 * so there is never one to show.
 */
package com.google.android.gms.ads;

public class InterstitialAd {

	public boolean isLoaded() {
		// Always false here, whereas the SDK's returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
