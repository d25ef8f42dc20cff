/*
 * Launches the app from its launcher intent against TvServer and prints the channel menu that
 * results, so its output shows what the app loaded. It waits in rounds of 25 ms, idling the main
 * looper and then sleeping the thread, for at most 400 rounds or about ten seconds. Running out of
 * rounds is not a failure: an empty menu is printed.
 */
package com.Albelio.TV.Online;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Albelio.TV.Online.GenIII.R;
import com.Albelio.TV.Online.Model.Channels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tvserver.TvServer;

/**
 * The app's start: Robolectric is its host here. Starts the stub TV server, launches the
 * launcher activity and prints what its screen shows once the channel list has loaded.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// If port 80 is already taken, start() uses whatever server listens there.
		TvServer.start(80);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch)
				.setup().get();
		for (int i = 0; i < 400 && activity.expListAdapter.getGroupCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			// The sleep lets work on other threads, such as the server's replies, finish, while
			// idling runs what they posted to the main looper.
			Thread.sleep(25);
		}
		System.out.println("Channel menu:");
		for (MainActivity.Group group : activity.expListAdapter.groups) {
			System.out.println("  " + group.name_en + " (" + group.name_th + ")  " + group.image);
			for (Channels channel : group.channelsItem) {
				System.out.println("    channel " + channel.getId() + "  " + channel.getIcon() + "  " + channel.getLink().size() + " links");
			}
		}
		System.out.println(((TextView) activity.findViewById(R.id.appVersion)).getText());
	}
}
