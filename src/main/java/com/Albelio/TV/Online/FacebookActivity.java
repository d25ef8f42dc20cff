/*
 * onCreate registers this activity with FacebookEventObserver so that the facade's toasts appear
 * on it. It then builds an AuthListener that posts and finishes on success, or only finishes on
 * failure. When the user is already signed in, it calls that listener directly; otherwise
 * authorize calls it. The activity sets no layout and finishes on every path.
 */
package com.Albelio.TV.Online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Albelio.TV.Online.Facebook.FacebookEventObserver;
import com.Albelio.TV.Online.Facebook.FacebookFacade;
import com.nostra13.socialsharing.common.AuthListener;

/**
 * Posts the message and link of its POST_* extras to Facebook, signing in first when needed,
 * tells the user how it went and finishes.
 */
public class FacebookActivity extends Activity {

	/**
	 * Extra names are this prefix followed by POST_MESSAGE, POST_LINK and the rest. A missing
	 * extra reads as null and is passed on as null.
	 */
	private static final String EXTRA = "com.nostra13.socialsharing.extra.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final FacebookFacade facebook = new FacebookFacade(this, "YOUR_FACEBOOK_APP_ID");
		// This must come before any facade call, or the outcome toasts would go to an earlier
		// activity or to none.
		FacebookEventObserver.newInstance().registerListeners(this);
		AuthListener post = new AuthListener() {
			@Override
			public void onAuthSucceed() {
				facebook.publishMessage(intent.getStringExtra(EXTRA + "POST_MESSAGE"),
						intent.getStringExtra(EXTRA + "POST_LINK"),
						intent.getStringExtra(EXTRA + "POST_LINK_NAME"),
						intent.getStringExtra(EXTRA + "POST_LINK_DESCRIPTION"),
						intent.getStringExtra(EXTRA + "POST_PICTURE"));
				finish();
			}

			@Override
			public void onAuthFail(String error) {
				finish();
			}
		};
		if (facebook.isAuthorized()) {
			// Calling onAuthSucceed directly skips a second sign-in, so a signed-in user sees only
			// the post toast.
			post.onAuthSucceed();
		} else {
			facebook.authorize(post);
		}
	}
}
