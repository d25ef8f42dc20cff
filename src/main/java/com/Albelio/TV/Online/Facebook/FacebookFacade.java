/*
 * Each call goes straight to the static FacebookService and then toasts the outcome through
 * FacebookEventObserver, so an activity must register there first for the user to see it.
 * authorize calls exactly one of the listener's methods, synchronously and after the toast.
 */
package com.Albelio.TV.Online.Facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookService;
import com.nostra13.socialsharing.common.AuthListener;

/**
 * Signs in to Facebook, out of it and posts to it through FacebookService. The outcomes show
 * through FacebookEventObserver.
 */
public class FacebookFacade {

	private String appId;

	public FacebookFacade(Activity activity, String appId) {
		this.appId = appId;
	}

	public boolean isAuthorized() {
		return FacebookService.isSignedIn();
	}

	public void authorize(AuthListener listener) {
		// signIn uses the app id given to the constructor. On failure the listener receives the
		// same text that was toasted.
		if (FacebookService.signIn(appId)) {
			FacebookEventObserver.show("Signed in to Facebook");
			listener.onAuthSucceed();
		} else {
			FacebookEventObserver.show("Facebook sign-in failed");
			listener.onAuthFail("Facebook sign-in failed");
		}
	}

	public void logout() {
		FacebookService.signOut();
		FacebookEventObserver.show("Signed out of Facebook");
	}

	public void publishMessage(String message, String link, String linkName,
			String linkDescription, String picture) {
		Bundle post = new Bundle();
		// The five arguments are stored under the keys message, link, name, description and
		// picture. A null argument is stored as a null entry.
		post.putString("message", message);
		post.putString("link", link);
		post.putString("name", linkName);
		post.putString("description", linkDescription);
		post.putString("picture", picture);
		if (FacebookService.post(post)) {
			FacebookEventObserver.show("Posted to Facebook");
		} else {
			FacebookEventObserver.show("Facebook post failed");
		}
	}
}
