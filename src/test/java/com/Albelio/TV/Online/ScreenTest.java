/*
 * Checks MainActivity's screen apart from playback: full-screen and orientation layouts, the ad
 * banner and the ad page's links, dialogs, the notification check, leaving the app, the second
 * screen and the storage permission requests. Most tests call start() for a fresh activity and
 * then click or idle the main looper. The LoadingWebView shadow is applied only where a WebView's
 * client has to see its page load.
 */
package com.Albelio.TV.Online;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.Albelio.TV.Online.GenIII.R;
import com.google.android.gms.ads.AdView;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import tvserver.TvServer;

public class ScreenTest extends AppTestBase {

	/** A WebView whose pages load, calling their client, on the next pass of the main looper. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		/**
		 * Plain ShadowWebView only records the URL, while this one also runs the page-load
		 * callbacks on the WebView's client.
		 */
		@Implementation
		protected void loadUrl(String url) {
			performSuccessfulPageLoadClientCallbacks();
			super.loadUrl(url);
		}
	}

	@Test
	public void fullScreenButtonAndLandscapeSwitchTheLayout() {
		start();
		LinearLayout.LayoutParams comments = (LinearLayout.LayoutParams) activity.findViewById(R.id.lnViewComments).getLayoutParams();
		// In portrait the comments panel has weight 0.6.
		assertEquals(0.6f, comments.weight, 0);
		activity.findViewById(R.id.imvFullScreen).performClick();
		// The switch to full screen is only complete after the looper has been idled.
		idle(1000);
		assertTrue(activity.fullScreen);
		comments = (LinearLayout.LayoutParams) activity.findViewById(R.id.lnViewComments).getLayoutParams();
		assertEquals(0f, comments.weight, 0);
		assertEquals(R.drawable.full_2, shadowOf(((ImageView) activity.findViewById(R.id.imvFullScreen)).getDrawable()).getCreatedFromResId());
		// The full-screen comments page is loaded with channel 0, because no channel has been
		// picked yet.
		assertEquals("http://tvapp.example/comment_full?channel=0",
				shadowOf((WebView) activity.findViewById(R.id.wvcomments)).getLastLoadedUrl());

		activity.findViewById(R.id.imvFullScreen).performClick();
		assertEquals(0.6f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.lnViewComments).getLayoutParams()).weight, 0);

		// Turning to landscape enters full screen and turning back to portrait leaves it, and each
		// needs a configuration change to take effect.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertTrue(activity.fullScreen);
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(false, activity.fullScreen);
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void aTabletStartsInFullScreenWithTheVideoBesideTheComments() {
		start();
		assertTrue(activity.isTablet);
		assertTrue(activity.fullScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// The video and the comments sit side by side because the parent of lnViewTv is
		// horizontal.
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.lnViewTv).getParent()).getOrientation());
		activity.findViewById(R.id.imvFullScreen).performClick();
		LinearLayout.LayoutParams comments = (LinearLayout.LayoutParams) activity.findViewById(R.id.lnViewComments).getLayoutParams();
		// With width 0 and weight 0.4, the comments take 40 percent of the row's width.
		assertEquals(0, comments.width);
		assertEquals(0.4f, comments.weight, 0);
	}

	@Test
	public void oneBannerIsShownAfterStartAndAfterEachFullScreenChange() {
		start();
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.LinearLayoutAds);
		idle(1500);
		// One banner appears once the delay after start has passed.
		assertEquals(1, ads.getChildCount());
		activity.findViewById(R.id.imvFullScreen).performClick();
		activity.findViewById(R.id.imvFullScreen).performClick();
		idle(1500);
		// Still one banner after two switches, so an old banner is removed before a new one is
		// added.
		assertEquals(1, ads.getChildCount());
		AdView banner = (AdView) ads.getChildAt(0);
		assertEquals(activity.getString(R.string.admob_key), banner.getAdUnitId());
		// The AdView stub's loadAd writes the unit id that was set, so this text shows that the id
		// was set before the ad was loaded.
		assertEquals("Ad " + activity.getString(R.string.admob_key), banner.getText().toString());
	}

	@Test
	public void adPageLinksOpenAPopupOrTheBrowser() {
		start();
		WebView ads = (WebView) activity.findViewById(R.id.wvAds);
		// A popup link is opened in a dialog's WebView inside the app.
		shadowOf(ads).getWebViewClient().shouldOverrideUrlLoading(ads, "http://tvapp.example/ads/popup/1");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("http://tvapp.example/ads/popup/1", shadowOf((WebView) popup.findViewById(R.id.webView1)).getLastLoadedUrl());

		shadowOf(ads).getWebViewClient().shouldOverrideUrlLoading(ads, "http://tvapp.example/offer");
		// Any other link goes to the browser as a VIEW intent.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://tvapp.example/offer"), browser.getData());
	}

	@Test
	public void speedTestOpensADialogThatItsCloseImageDismisses() {
		start();
		activity.findViewById(R.id.imvSpeedTest).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("http://tvapp.example/speedtest", shadowOf((WebView) dialog.findViewById(R.id.webView1)).getLastLoadedUrl());
		dialog.findViewById(R.id.imageViewCloseDialog).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	@Config(shadows = LoadingWebView.class)
	public void notificationStatusOneOpensTheNotificationPage() {
		int requests = TvServer.hits("/notification_status");
		start();
		// The page's dialog is recognised by its "Notification" title, since other alert dialogs
		// may be open first.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Notification".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The notification status is asked for exactly once.
		assertEquals(requests + 1, TvServer.hits("/notification_status"));
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("http://tvapp.example/notification", shadowOf(page).getLastLoadedUrl());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://tvapp.example/notification?page=2");
		idle(100);
		assertTrue(dialog.isShowing());
		// A link inside the notification page loads in the same WebView, and the dialog stays open
		// with no new dialog in its place.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("http://tvapp.example/notification?page=2", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theVersionNameShowsInBothLabels() {
		start();
		// Both version labels end in two spaces.
		assertEquals("Ver 1.0  ", ((TextView) activity.findViewById(R.id.appVersion)).getText().toString());
		assertEquals("Ver 1.0  ", ((TextView) activity.findViewById(R.id.appVersion2)).getText().toString());
	}

	@Test
	public void backAsksBeforeLeavingAndQuitStopsPlaybackAndEnds() {
		start();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Choosing No closes the dialog and leaves the activity running.
		assertTrue(!dialog.isShowing() && !activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());

		start();
		// A fresh activity is started so that Quit is tested with a playing video.
		VideoView video = pick(0, 0);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		SecurityManager system = System.getSecurityManager();
		// Quit ends with System.exit, so this manager turns the exit into an exception that the
		// test can catch. Its empty checkPermission allows everything else, including putting the
		// old manager back. Recent JVMs refuse setSecurityManager unless they were started with a
		// security manager allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.Quit(null);
			// Reaching this line means Quit returned without calling exit.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The old manager is put back in any case, so later tests run normally.
			System.setSecurityManager(system);
		}
		// Quit stops the video and finishes the activity before it exits.
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theIntentButtonOpensTheSecondScreen() {
		start();
		activity.findViewById(R.id.buttonIntent).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMain.class.getName(), next.getComponent().getClassName());
		// The intent is used to build MyMain, which must set up a content view.
		assertTrue(Robolectric.buildActivity(MyMain.class, next).setup().get().findViewById(android.R.id.content) != null);
	}

	@Test
	public void storagePermissionsAreAskedOnlyWhenNotHeld() {
		start();
		// With neither permission held, write is asked for before read.
		assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// Each start() builds a new activity, whose shadow holds only its own request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		start();
		assertArrayEquals(new String[] { READ_EXTERNAL_STORAGE }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		start();
		// With both permissions held, no request is made.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}
}
