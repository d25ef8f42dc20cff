package com.Albelio.TV.Online;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(100);
		waitUntil(() -> activity.expListAdapter.getGroupCount() > 0);
		return activity;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			idle(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
