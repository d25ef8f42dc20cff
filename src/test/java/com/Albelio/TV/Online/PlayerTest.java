/*
 * Checks the player part of MainActivity. pick(group, child) selects a channel and gives the
 * VideoView, and the tests drive its Robolectric shadow by firing the prepared and error listeners
 * themselves. The checks cover the link spinner and its URLs, the retry dialog that steps through
 * a channel's links, the favourite ids kept in shared preferences, the saved scale mode and the
 * wake lock across the lifecycle. Icons are compared by the resource id they were built from,
 * through drawableOf.
 */
package com.Albelio.TV.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.VideoView;

import com.Albelio.TV.Online.GenIII.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;

public class PlayerTest extends AppTestBase {

	int drawableOf(int id) {
		// The resource id is read from the Robolectric shadow, so a test can tell which of two
		// icons is shown.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pickingAChannelFillsTheLinksCommentsAndAds() {
		start();
		pick(1, 1);
		// Group 1, child 1 is channel 22, the same row whose tile ImageFetcherTest loads.
		assertEquals(22, activity.idChannel);
		Spinner links = (Spinner) activity.findViewById(R.id.sSelectChannel);
		assertEquals(View.VISIBLE, links.getVisibility());
		assertEquals(2, links.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.imvG).getVisibility());
		// favorit_b is the icon for a channel that is not a favourite.
		assertEquals(R.drawable.favorit_b, drawableOf(R.id.imvFavorite));
		// The comments page URL carries the picked channel's id.
		assertEquals("http://tvapp.example/comment?channel=22",
				shadowOf((WebView) activity.findViewById(R.id.wvcomments)).getLastLoadedUrl());
		assertEquals("http://tvapp.example/ads", shadowOf((WebView) activity.findViewById(R.id.wvAds)).getLastLoadedUrl());
	}

	@Test
	public void aPickedLinkPlaysOncePreparedAndTheChannelImageReplaysIt() {
		start();
		VideoView video = pick(0, 0);
		ShadowVideoView player = shadowOf(video);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pBar).getVisibility());
		// The progress bar stays up until the prepared listener runs, and running it starts the
		// video and hides the bar.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.pBar).getVisibility());

		((Spinner) activity.findViewById(R.id.sSelectChannel)).setSelection(1);
		// Picking the spinner's second entry switches to link 2 of channel 11, which is what
		// pick(0, 0) chose, and the URL counts links from 1.
		waitUntil(() -> "http://tvapp.example/live/11/2.m3u8".equals(player.getVideoURIString()));

		activity.findViewById(R.id.imageViewChannel).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pBar).getVisibility());
		// Clicking the channel image shows the bar again for a replay, and state goes back to 0.
		assertEquals(0, activity.state);
	}

	@Test
	public void aFailedLinkOffersTheNextOneWrappingToTheFirst() {
		start();
		ShadowVideoView player = shadowOf(pick(0, 1));
		player.getOnErrorListener().onError(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title numbers the failed link from 1.
		assertEquals("Link 1 Error", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting 1000 ms lets the delayed switch to the next link run.
		idle(1000);
		waitUntil(() -> "http://tvapp.example/live/12/2.m3u8".equals(player.getVideoURIString()));

		player.getOnErrorListener().onError(null, 1, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Link 2 Error", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1000);
		// An error on link 2 goes back to link 1, since after the last link the choice wraps to
		// the first.
		waitUntil(() -> "http://tvapp.example/live/12/1.m3u8".equals(player.getVideoURIString()));

		View video = activity.findViewById(R.id.videoView);
		pick(2, 1);
		// The same shadow is still used after pick(2, 1), so pick keeps handing back one
		// VideoView.
		player.getOnErrorListener().onError(null, 1, 0);
		// The video stays hidden from the error until the retry is confirmed.
		assertEquals(View.GONE, video.getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1000);
		waitUntil(() -> video.getVisibility() == View.VISIBLE);
		assertEquals("http://tvapp.example/live/32/1.m3u8", player.getVideoURIString());
	}

	@Test
	public void theStarAddsAndRemovesTheChannelInTheSavedList() {
		start();
		View star = activity.findViewById(R.id.imvFavorite);
		star.performClick();
		// Clicking the star with no channel picked saves nothing.
		assertEquals("", activity.prefs.getString("favorite", ""));
		pick(0, 1);
		star.performClick();
		// Ids are stored as one string with a comma before each id, in the prefs file "_data".
		assertEquals(",12", activity.getSharedPreferences("_data", 0).getString("favorite", ""));
		assertEquals(R.drawable.favorit_f, drawableOf(R.id.imvFavorite));
		pick(2, 0);
		// Picking another channel resets the star to that channel's own state.
		assertEquals(R.drawable.favorit_b, drawableOf(R.id.imvFavorite));
		star.performClick();
		assertEquals(",12,31", activity.prefs.getString("favorite", ""));
		pick(0, 1);
		star.performClick();
		// Removing 12 from ",12,31" leaves ",31".
		assertEquals(",31", activity.prefs.getString("favorite", ""));
		assertEquals(R.drawable.favorit_b, drawableOf(R.id.imvFavorite));
	}

	@Test
	public void theScaleButtonTogglesAndSavesTheVideoScale() {
		start();
		View video = activity.findViewById(R.id.videoView);
		activity.findViewById(R.id.imvFixScreen).performClick();
		// The default passed to getInt differs from the expected value, so the assertion passes
		// only if "scale" was really written.
		assertEquals(1, activity.prefs.getInt("scale", 0));
		assertEquals(R.drawable.ic_fix, drawableOf(R.id.imvFixScreen));
		int[] rules = ((RelativeLayout.LayoutParams) video.getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		// Scale 1 centres the video in its parent instead of aligning it to the top.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);

		activity.findViewById(R.id.imvFixScreen).performClick();
		assertEquals(0, activity.prefs.getInt("scale", 1));
		assertEquals(R.drawable.ic_nofix, drawableOf(R.id.imvFixScreen));
		rules = ((RelativeLayout.LayoutParams) video.getLayoutParams()).getRules();
		// Scale 0 puts the video back against the parent's bottom.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}

	@Test
	public void pauseStopsTheVideoAndResumeReplaysTheLastLink() {
		start();
		VideoView video = pick(0, 0);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		// The wake lock is held while a prepared video plays.
		assertTrue(screenOn.isHeld());
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		// Pausing both pauses the video and releases the lock.
		assertFalse(screenOn.isHeld());
		controller.stop().start().resume();
		assertTrue(screenOn.isHeld());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pBar).getVisibility());
		// The resumed replay sets a prepared listener again, and the test waits for it.
		waitUntil(() -> shadowOf(video).getOnPreparedListener() != null);
		controller.pause().stop().destroy();
		// Destroying the activity hides the video and leaves the lock released.
		assertEquals(View.GONE, video.getVisibility());
		assertTrue(activity.isDestroyed());
		assertFalse(screenOn.isHeld());
	}
}
