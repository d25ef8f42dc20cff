/*
 * Stand-in for the AdMob SDK's AdSize, which is not rebuilt here: the one size that the app
 * asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
