/*
 * Checks ImageFetcher against images served by TvServer, judging each result by what the ImageView
 * ends up drawing and by how many requests TvServer counted for a path. Every fetcher made by
 * fetcher() has the same loading image and the same "thumbs" cache, and shown() turns the view's
 * drawable into the picture, or null while the loading image is up. TvServer's counts are static
 * and carry over from one test to the next, so each test reads a count first and asserts only the
 * difference. Loads finish after loadImage returns, so results are awaited with waitUntil.
 */
package com.Albelio.TV.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.Albelio.TV.Online.GenIII.R;
import com.Albelio.TV.Online.Image.ImageCache;
import com.Albelio.TV.Online.Image.ImageFetcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tvserver.TvServer;

public class ImageFetcherTest extends AppTestBase {

	static final String URL = "http://tvapp.example/media/";
	Context app = RuntimeEnvironment.getApplication();
	ImageView view = new ImageView(app);

	ImageFetcher fetcher(int size) {
		ImageFetcher fetcher = new ImageFetcher(app, size);
		fetcher.setLoadingImage(R.drawable.empty_photo);
		// All fetchers name the same "thumbs" cache, which is why a fresh fetcher in the
		// disk-cache test finds what an earlier one stored.
		fetcher.addImageCache(null, new ImageCache.ImageCacheParams(app, "thumbs"));
		return fetcher;
	}

	/** The picture the view shows, or null while it shows the loading image. */
	static Bitmap shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		// The loading image is recognised by the resource it was built from, so a real bitmap is
		// never mistaken for it.
		if (shadowOf(drawable).getCreatedFromResId() == R.drawable.empty_photo) {
			return null;
		}
		if (drawable instanceof TransitionDrawable) {
			// A fading load draws a TransitionDrawable, and its layer 1 is the new picture.
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		}
		return ((BitmapDrawable) drawable).getBitmap();
	}

	@Test
	public void channelTilesShowTheServersPictureFadingInThenFromMemory() {
		start();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableList);
		int requests = TvServer.hits("/media/ch22.png");
		ImageView tile = (ImageView) activity.expListAdapter.getChildView(1, 1, false, null, list).findViewById(R.id.imvChannel);
		assertNull(shown(tile));
		// The fade marks a picture that came over the network, not one reused from a cache.
		waitUntil(() -> tile.getDrawable() instanceof TransitionDrawable);
		assertEquals(160, shown(tile).getWidth());

		ImageView again = (ImageView) activity.expListAdapter.getChildView(1, 1, false, null, list).findViewById(R.id.imvChannel);
		// A plain BitmapDrawable with no fade, and only one request counted, show that the second
		// bind reused the picture already held.
		assertTrue(again.getDrawable() instanceof BitmapDrawable);
		assertEquals(requests + 1, TvServer.hits("/media/ch22.png"));
	}

	@Test
	public void theDiskCacheServesANewFetcherWithoutTheNetworkUntilCleared() {
		int requests = TvServer.hits("/media/ch11.png");
		fetcher(100).loadImage(URL + "ch11.png", view);
		waitUntil(() -> shown(view) != null);
		ImageView other = new ImageView(app);
		ImageFetcher second = fetcher(100);
		second.loadImage(URL + "ch11.png", other);
		waitUntil(() -> shown(other) != null);
		assertEquals(requests + 1, TvServer.hits("/media/ch11.png"));

		// Clearing through the second fetcher empties the shared cache, so the third fetcher must
		// ask the server again, which makes the count reach requests + 2.
		second.clearCache();
		fetcher(100).loadImage(URL + "ch11.png", new ImageView(app));
		waitUntil(() -> TvServer.hits("/media/ch11.png") == requests + 2);
	}

	@Test
	public void imagesAreScaledDownToAboutTheRequestedSize() {
		fetcher(40).loadImage(URL + "sport.png", view);
		waitUntil(() -> shown(view) != null);
		// The fetcher was asked for 40 but 80 by 60 is expected, so the scaling only comes near
		// the requested size, and these numbers depend on sport.png.
		assertEquals(80, shown(view).getWidth());
		assertEquals(60, shown(view).getHeight());
	}

	@Test
	public void pausedWorkWaitsAndExitTasksEarlySetsNoImage() throws Exception {
		ImageFetcher fetcher = fetcher(100);
		int requests = TvServer.hits("/media/ch12.png");
		fetcher.setPauseWork(true);
		fetcher.loadImage(URL + "ch12.png", view);
		Thread.sleep(200);
		idle(10);
		// Waiting 200 ms and idling gives a paused load every chance to start, so an unchanged
		// count proves that it did not.
		assertEquals(requests, TvServer.hits("/media/ch12.png"));
		assertNull(shown(view));
		fetcher.setPauseWork(false);
		waitUntil(() -> shown(view) != null);

		fetcher.setExitTasksEarly(true);
		ImageView late = new ImageView(app);
		fetcher.loadImage(URL + "ch21.png", late);
		Thread.sleep(200);
		idle(10);
		// With exit-early set, the late view keeps the loading image even after its load has had
		// time to finish.
		assertNull(shown(late));
	}

	@Test
	public void aViewKeepsTheLastUrlItWasGivenAndANullUrlKeepsTheLoadingImage() throws Exception {
		ImageFetcher fetcher = fetcher(100);
		fetcher.setPauseWork(true);
		fetcher.loadImage(URL + "ch31.png", view);
		// Both loads are queued while paused, and only the second should reach the view.
		fetcher.loadImage(URL + "ch32.png", view);
		fetcher.setPauseWork(false);
		waitUntil(() -> shown(view) != null);
		// The extra wait lets the first load finish as well, so it would show if it could
		// overwrite the later URL.
		Thread.sleep(300);
		idle(10);
		// The pixel colour is the one expected from ch32.png, which is how the two pictures are
		// told apart.
		assertEquals(0xFFC2185B, shown(view).getPixel(80, 80));

		fetcher.loadImage(null, view);
		// A null URL puts the loading image back at once, with no wait.
		assertNull(shown(view));
	}
}
