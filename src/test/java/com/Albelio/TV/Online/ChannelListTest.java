/*
 * Tests MainActivity against the stub server: categories loading on start, the retry dialog when
 * offline, swipe and tap opening the channel menu, one category open at a time, and the favourites
 * toggle with its cache. Request counts come from TvServer.hits and are read before and after each
 * action, because the server and its counters outlive each test.
 */
package com.Albelio.TV.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Albelio.TV.Online.GenIII.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tvserver.TvServer;

public class ChannelListTest extends AppTestBase {

	@Test
	public void startListsTheServersCategories() {
		// Counted before start, because other tests in the same JVM may already have hit this
		// path.
		int requests = TvServer.hits("/api/channels");
		start();
		assertEquals(requests + 1, TvServer.hits("/api/channels"));
		assertEquals(3, activity.expListAdapter.getGroupCount());
		assertEquals("News", activity.expListAdapter.getGroupName(0));
		assertEquals("Sport", activity.expListAdapter.groups.get(1).name_en);
		// getChild(1, 0) is the first channel of the second category.
		assertEquals("21", activity.expListAdapter.getChild(1, 0).getId());
		assertEquals(2, activity.expListAdapter.getChildrenCount(2));
	}

	@Test
	public void noServerShowsRetryDialogAndTryAgainLoads() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so that it can be restored later in the test.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, ConnectServer returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.rtload).getVisibility());

		// Trying again while still offline must raise a new dialog rather than leave the old one.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);

		// The network is restored before the second Try again, so that retry can load the three
		// categories.
		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.expListAdapter.getGroupCount() == 3);
	}

	@Test
	public void swipeOpensAndClosesTheChannelMenu() {
		start();
		RelativeLayout layoutToMove = (RelativeLayout) activity.findViewById(R.id.layoutToMove);
		View.OnTouchListener swipe = shadowOf(layoutToMove).getOnTouchListener();
		// obtain takes the down time, event time, action, x, y and meta state. This right swipe
		// moves 290 across and 10 down.
		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 110, 0));
		idle(1000);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Opening the menu sets the layout's left margin to a quarter of the screen width once
		// 1000 ms of looper time has passed.
		assertEquals((int) (width * 0.25f), ((RelativeLayout.LayoutParams) layoutToMove.getLayoutParams()).leftMargin);

		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		// A left swipe of the same size brings the margin back to 0.
		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 110, 0));
		idle(1000);
		assertEquals(0, ((RelativeLayout.LayoutParams) layoutToMove.getLayoutParams()).leftMargin);
		assertFalse(activity.fullScreen);

		// with nothing playing, the channel image opens the menu too
		activity.findViewById(R.id.imageViewChannel).performClick();
		idle(1000);
		assertEquals((int) (width * 0.25f), ((RelativeLayout.LayoutParams) layoutToMove.getLayoutParams()).leftMargin);
	}

	@Test
	public void oneCategoryOpenAtATimeAndTheFavoriteGroupStaysOpen() {
		start();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableList);
		// With every group collapsed, flat positions 0, 1 and 2 are the three headers.
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		// Group 0 is now open with its two children at positions 1 and 2, so position 3 is the
		// header of group 1. Opening group 1 closes group 0.
		list.performItemClick(null, 3, 0);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		// With group 0 closed, position 1 is the header of group 1 again, so this click closes
		// group 1.
		list.performItemClick(null, 1, 0);
		assertFalse(list.isGroupExpanded(1));

		// no favourites saved: the server says no, and the app shows its own empty group
		activity.findViewById(R.id.menu_imvBtn_favorite_channel).performClick();
		waitUntil(() -> activity.expListAdapter.getGroupCount() == 1);
		assertEquals("favorite", activity.expListAdapter.getGroupName(0));
		assertEquals(0, activity.expListAdapter.getChildrenCount(0));
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
	}

	@Test
	public void favouritesButtonListsSavedFavouritesFromServerThenFromCache() {
		start();
		// Favourite ids are stored as one string, with a comma before each id.
		activity.prefs.edit().putString("favorite", ",12,21").commit();
		View button = activity.findViewById(R.id.menu_imvBtn_favorite_channel);
		int requests = TvServer.hits("/api/channels");
		// The first press fetches the channels once and shows the saved ones as a single group, in
		// stored order.
		button.performClick();
		waitUntil(() -> activity.expListAdapter.getGroupCount() == 1);
		assertEquals(requests + 1, TvServer.hits("/api/channels"));
		assertEquals("12", activity.expListAdapter.getChild(0, 0).getId());
		assertEquals("21", activity.expListAdapter.getChild(0, 1).getId());
		// While the favourites show, the button's icon is ic_switch_favorite.
		assertEquals(R.drawable.ic_switch_favorite, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());

		// Pressing again returns to the three categories. The third press shows the favourites
		// from the cache without a new request.
		button.performClick();
		assertEquals(3, activity.expListAdapter.getGroupCount());
		button.performClick();
		assertEquals(1, activity.expListAdapter.getGroupCount());
		assertEquals(requests + 1, TvServer.hits("/api/channels"));

		// a changed list no longer matches the cache and is asked for again
		activity.prefs.edit().putString("favorite", ",12").commit();
		// Two presses: back to all categories, then favourites again, which now needs a fetch
		// because the stored string has changed.
		button.performClick();
		button.performClick();
		waitUntil(() -> activity.expListAdapter.getGroupCount() == 1 && activity.expListAdapter.getChildrenCount(0) == 1);
		assertEquals(requests + 2, TvServer.hits("/api/channels"));
	}
}
