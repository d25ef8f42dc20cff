package com.Albelio.TV.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Albelio.TV.Online.GenIII.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import tvserver.TvServer;

public class ChannelListTest extends AppTestBase {

	@Test
	public void startListsTheServersCategories() {
		int requests = TvServer.hits("/api/channels");
		start();
		assertEquals(requests + 1, TvServer.hits("/api/channels"));
		assertEquals(3, activity.expListAdapter.getGroupCount());
		assertEquals("News", activity.expListAdapter.getGroupName(0));
		assertEquals("Sport", activity.expListAdapter.groups.get(1).name_en);
		assertEquals("21", activity.expListAdapter.getChild(1, 0).getId());
		assertEquals(2, activity.expListAdapter.getChildrenCount(2));
	}

	@Test
	public void noServerShowsRetryDialogAndTryAgainLoads() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.rtload).getVisibility());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);

		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> activity.expListAdapter.getGroupCount() == 3);
	}

	@Test
	public void swipeOpensAndClosesTheChannelMenu() {
		start();
		RelativeLayout layoutToMove = (RelativeLayout) activity.findViewById(R.id.layoutToMove);
		View.OnTouchListener swipe = shadowOf(layoutToMove).getOnTouchListener();
		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 110, 0));
		idle(1000);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals((int) (width * 0.25f), ((RelativeLayout.LayoutParams) layoutToMove.getLayoutParams()).leftMargin);

		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		swipe.onTouch(layoutToMove, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 110, 0));
		idle(1000);
		assertEquals(0, ((RelativeLayout.LayoutParams) layoutToMove.getLayoutParams()).leftMargin);
		assertFalse(activity.fullScreen);
	}
}
