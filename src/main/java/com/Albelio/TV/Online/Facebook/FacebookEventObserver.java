/*
 * registerListeners stores the activity in a static field that every instance shares. show toasts
 * a short message on that activity, and drops the message while none is registered.
 */
package com.Albelio.TV.Online.Facebook;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the outcomes of FacebookFacade's sign-in, sign-out and posts to the user, on the
 * activity that registered last.
 */
public class FacebookEventObserver {

	private static Activity activity;

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}

	public void registerListeners(Activity activity) {
		FacebookEventObserver.activity = activity;
	}

	static void show(String message) {
		if (activity != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
