/*
 * Stand-in for the AdMob SDK's banner, which is not rebuilt here: a plain text view that, once
 * a request is loaded, shows the ad unit id in place of an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#FFF59D"));
		setTextColor(Color.BLACK);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/**
	 * Only sets text at once, whereas the SDK's AdView fetches an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad " + adUnitId);
	}

	/** Nothing is held outside the view, so there is nothing to release. */
	public void destroy() {
	}
}
