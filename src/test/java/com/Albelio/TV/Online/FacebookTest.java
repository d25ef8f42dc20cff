/*
 * Drives FacebookActivity and the comments WebView against FacebookService, whose account, sign-in
 * state and post list the test sets and reads. signedOut resets all three before each test,
 * because they are static and would otherwise carry over from one test to the next.
 */
package com.Albelio.TV.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Albelio.TV.Online.GenIII.R;
import com.facebook.FacebookService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends AppTestBase {

	@Before
	public void signedOut() {
		// With a null account, the next sign-in fails.
		FacebookService.setAccount(null);
		FacebookService.signOut();
		FacebookService.getPosts().clear();
	}

	@Test
	public void shareStartsFacebookActivityWhichPostsOnlyWhenSignedIn() {
		start();
		activity.findViewById(R.id.imvShareFacebook).performClick();
		// The share button only starts FacebookActivity. The test builds that activity itself from
		// the recorded intent, once for each account state.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());

		Activity refused = Robolectric.buildActivity(FacebookActivity.class, share).setup().get();
		assertTrue(refused.isFinishing());
		// This toast comes from FacebookFacade through FacebookEventObserver, with which the new
		// activity registered itself.
		assertEquals("Facebook sign-in failed", ShadowToast.getTextOfLatestToast());
		assertTrue(FacebookService.getPosts().isEmpty());

		FacebookService.setAccount("viewer");
		// With an account set, authorize signs in, and the listener posts the extras before
		// finishing.
		Activity posted = Robolectric.buildActivity(FacebookActivity.class, share).setup().get();
		assertTrue(posted.isFinishing());
		assertEquals("Posted to Facebook", ShadowToast.getTextOfLatestToast());
		// The post's message and link come from the share intent's extras.
		assertEquals("TV Online", FacebookService.getPosts().get(0).getString("message"));
		assertEquals("https://play.google.com/store/apps/details?id=com.Albelio.TV.Online",
				FacebookService.getPosts().get(0).getString("link"));
	}

	@Test
	public void commentLinksOpenPopupsAndSignInOrOutOfFacebook() {
		start();
		WebView comments = (WebView) activity.findViewById(R.id.wvcomments);
		// The client is taken from the shadow so that its callbacks can be called directly.
		WebViewClient client = shadowOf(comments).getWebViewClient();
		String page = shadowOf(comments).getLastLoadedUrl();

		// Comment popup links are intercepted and opened in the webView1 of a dialog, not in the
		// comments view.
		assertTrue(client.shouldOverrideUrlLoading(comments, "http://tvapp.example/comment/popup/7"));
		assertEquals("http://tvapp.example/comment/popup/7",
				shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView1)).getLastLoadedUrl());

		// With no account, a Facebook login link fails to sign in, and the comments view is
		// blanked with an empty page.
		assertTrue(client.shouldOverrideUrlLoading(comments, "https://www.facebook.com/login"));
		assertEquals("<html><body></body></html>", shadowOf(comments).getLastLoadData().data);
		assertEquals("Facebook sign-in failed", ShadowToast.getTextOfLatestToast());

		FacebookService.setAccount("viewer");
		// A blank page is loaded first, so the test can see whether the comments page is loaded
		// again after sign-in.
		comments.loadUrl("about:blank");
		assertTrue(client.shouldOverrideUrlLoading(comments, "https://www.facebook.com/login"));
		assertTrue(FacebookService.isSignedIn());
		assertEquals(page, shadowOf(comments).getLastLoadedUrl());
		// Other Facebook pages, such as the like plugin, are not intercepted and load in the view.
		assertFalse(client.shouldOverrideUrlLoading(comments, "https://www.facebook.com/plugins/like"));

		comments.loadUrl("about:blank");
		// A logout link signs out and loads the comments page again.
		assertTrue(client.shouldOverrideUrlLoading(comments, "https://www.facebook.com/logout.php?next=comments"));
		assertFalse(FacebookService.isSignedIn());
		assertEquals(page, shadowOf(comments).getLastLoadedUrl());

		comments.loadUrl(page);
		// A load error on the comments page replaces it with the same empty page.
		client.onReceivedError(comments, -2, "unreachable", page);
		assertEquals("<html><body></body></html>", shadowOf(comments).getLastLoadData().data);
	}
}
