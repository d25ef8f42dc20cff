/*
 * Subclasses call start to build MainActivity through Robolectric and wait until its adapter has
 * filled from TvServer, then call pick to tap a channel and wait for its video. startServer runs
 * for every test class, so a static flag starts the server on port 80 at most once per JVM.
 * waitUntil alternates main-looper idling with real sleeps, so background threads can finish and
 * post their results, and it fails after 400 rounds.
 */
package com.Albelio.TV.Online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.VideoView;

import com.Albelio.TV.Online.GenIII.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tvserver.TvServer;

/**
 * Starts the stub TV server once, and MainActivity the way the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so a server started for one test class is reused by the next one in the same JVM.
	 */
	private static boolean serverStarted;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		if (!serverStarted) {
			TvServer.start(80);
			serverStarted = true;
		}
	}

	/** Starts MainActivity and runs its looper until the channel list has loaded. */
	MainActivity start() {
		// setup drives the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// 100 ms of looper time lets posted startup work run before polling begins.
		idle(100);
		waitUntil(() -> activity.expListAdapter.getGroupCount() > 0);
		return activity;
	}

	/** Picks a channel in the list, and runs the looper until its first link is playing. */
	VideoView pick(int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableList);
		list.expandGroup(group);
		// The flat position counts group headers and the children of expanded groups, so the group
		// is expanded before its packed child position is converted.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// The expected URL is the first link of the picked channel.
		String link = activity.expListAdapter.getChild(group, child).getLink().get(0).getLink();
		VideoView video = (VideoView) activity.findViewById(R.id.videoView);
		waitUntil(() -> link.equals(shadowOf(video).getVideoURIString()));
		return video;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		// At most 400 rounds, each advancing the looper by 10 ms and sleeping 10 ms of real time.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			idle(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final check, so a condition that became true during the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
