/*
 * Checks the options menu and the popup menu together: clickInBothMenus clicks the same item id in
 * each and returns what each click started, in that order. The tests then check the started
 * intents, or the effect on image loading, through the activity built by start(). The About and
 * Feedback screens are also built on their own to check what they show and send.
 */
package com.Albelio.TV.Online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.Albelio.TV.Online.Defaults.AboutActivity;
import com.Albelio.TV.Online.Defaults.FeedbackActivity;
import com.Albelio.TV.Online.Defaults.HowtouseActivity;
import com.Albelio.TV.Online.GenIII.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import tvserver.TvServer;

public class MenuTest extends AppTestBase {

	/** Clicks the item in the options menu, then in the popup menu, and gives what each started. */
	Intent[] clickInBothMenus(int item) {
		shadowOf(activity).clickMenuItem(item);
		// getNextStartedActivity takes intents off the shadow's queue, so the options menu's
		// intent must be read before the popup is clicked.
		Intent fromOptions = shadowOf(activity).getNextStartedActivity();
		// The popup is anchored on the speed-test image, and its listener is called with the same
		// id, so both menus must define every id used here.
		activity.showPopupMenu(activity.findViewById(R.id.imvSpeedTest));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		return new Intent[] { fromOptions, shadowOf(activity).getNextStartedActivity() };
	}

	@Test
	public void clearCacheMakesTheNextImageLoadFetchAgain() {
		start();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableList);
		int requests = TvServer.hits("/media/ch31.png");
		View child = activity.expListAdapter.getChildView(2, 0, false, null, list);
		waitUntil(() -> ((ImageView) child.findViewById(R.id.imvChannel)).getDrawable() instanceof TransitionDrawable);
		// The cache is cleared twice, once from each menu, before the tile is bound again.
		clickInBothMenus(R.id.clear_cache);
		// Passing the old child as the convert view rebinds the same row, and that bind must fetch
		// ch31.png again, which makes the count reach requests + 2.
		activity.expListAdapter.getChildView(2, 0, false, child, list);
		waitUntil(() -> TvServer.hits("/media/ch31.png") == requests + 2);
	}

	@Test
	public void howToUseAboutAndFeedbackOpenTheirScreens() {
		start();
		int[] items = { R.id.howtouse, R.id.about, R.id.feedback };
		Class<?>[] screens = { HowtouseActivity.class, AboutActivity.class, FeedbackActivity.class };
		for (int i = 0; i < items.length; i++) {
			for (Intent started : clickInBothMenus(items[i])) {
				// Both intents must point at the screen that belongs to the item.
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Ver 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedbackMessage)).setText("Channel 12 stutters");
		feedback.send(null);
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
		// send intent is read from there.
		Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Channel 12 stutters", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void updateOpensTheStoreSearch() {
		start();
		for (Intent started : clickInBothMenus(R.id.update)) {
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			// The update item must open this store search from both menus.
			assertEquals(Uri.parse("https://play.google.com/store/search?q=ExampleStudio&c=apps"), started.getData());
		}
	}
}
