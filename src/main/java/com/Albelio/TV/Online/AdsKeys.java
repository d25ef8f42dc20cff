/*
 * Stores one string under admobKey in the private preferences file _data. getAdmobKeys gives null
 * until setAdmobKeys has saved a value.
 */
package com.Albelio.TV.Online;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the AdMob unit id in the app's preferences, where the banner reads it.
 */
public class AdsKeys {

	private static final String KEY_ADMOBKEY = "admobKey";
	private SharedPreferences prefs;

	public AdsKeys(Context context) {
		prefs = context.getSharedPreferences("_data", Context.MODE_PRIVATE);
	}

	public String getAdmobKeys() {
		return prefs.getString(KEY_ADMOBKEY, null);
	}

	public void setAdmobKeys(String key) {
		// commit writes synchronously, so a read right after this call already sees the new key.
		prefs.edit().putString(KEY_ADMOBKEY, key).commit();
	}
}
