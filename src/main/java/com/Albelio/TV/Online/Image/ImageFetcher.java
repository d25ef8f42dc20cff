/*
 * loadImage tags the ImageView with its URL. It then either shows a bitmap from memory at once, or
 * shows the loading image and starts a BitmapWorkerTask on the shared thread pool. The task waits
 * while work is paused, reads the bytes from disk or downloads and stores them, decodes a sampled
 * bitmap and keeps it in memory. onPostExecute sets the bitmap only if the view's tag still holds
 * the same URL. addImageCache must be called before loadImage and before the cache methods,
 * because all of them use mImageCache without checking it.
 */
package com.Albelio.TV.Online.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from URLs into ImageViews off the main thread, scaled down to about imageSize
 * pixels, through an ImageCache. The loading image shows until the image arrives.
 */
public class ImageFetcher {

	/**
	 * Fade length in milliseconds, passed to startTransition.
	 */
	private static final int FADE_IN_TIME = 200;

	private Context context;
	private int mImageSize;
	private int mLoadingImage;
	private ImageCache mImageCache;
	private boolean mFadeInBitmap;
	/**
	 * volatile because worker threads read this flag while the main thread sets it.
	 */
	private volatile boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	/**
	 * Guards mPauseWork. It is also the monitor that the tasks wait on and that setPauseWork
	 * notifies.
	 */
	private final Object mPauseWorkLock = new Object();

	public ImageFetcher(Context context, int imageSize) {
		this.context = context;
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * The cache lives as long as this fetcher, so the fragment manager isn't needed to keep it.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * A URL in the memory cache shows at once. Any other shows the loading image until it has
	 * been read from the disk cache or the network; a null URL keeps the loading image.
	 */
	public void loadImage(String url, ImageView imageView) {
		// The tag is set first so that a task still running for this view's previous URL sees the
		// mismatch and drops its bitmap.
		imageView.setTag(url);
		Bitmap bitmap = url == null ? null : mImageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(mLoadingImage);
			if (url != null) {
				// THREAD_POOL_EXECUTOR runs loads in parallel. Plain execute would queue them one
				// after another on the serial executor.
				new BitmapWorkerTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	public void clearCache() {
		mImageCache.clear();
	}

	public void flushCache() {
		mImageCache.flush();
	}

	public void closeCache() {
		mImageCache.close();
	}

	/**
	 * While set, loads still pending fetch nothing and set no image.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/**
	 * While set, loads wait before they fetch, until it is released.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				// notifyAll wakes every waiting task. Each one rechecks mPauseWork in its loop, so
				// a pause set again before they run keeps them waiting.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {

		private String url;
		private ImageView imageView;

		BitmapWorkerTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// A while loop, not an if, so that a spurious wakeup or a renewed pause sends the
				// task back to waiting.
				while (mPauseWork) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						// An interrupted wait ends the task with no image.
						return null;
					}
				}
			}
			// This is checked after the pause, so a pause followed by an exit drops the load
			// before any disk or network work.
			if (mExitTasksEarly) {
				return null;
			}
			try {
				byte[] data = mImageCache.getFromDiskCache(url);
				if (data == null) {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						// The whole response is buffered in memory. An HTTP error status makes
						// getInputStream throw an IOException, which the catch below logs.
						data = readFully(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
					// The raw downloaded bytes are stored, not the sampled bitmap, so a later
					// decode can sample them again.
					mImageCache.addToDiskCache(url, data);
				}
				Bitmap bitmap = decodeSampledBitmap(data, mImageSize);
				// decodeByteArray returns null for bytes it can't decode. Such bytes stay on disk,
				// but nothing is added to memory.
				if (bitmap != null) {
					mImageCache.addBitmapToMemCache(url, bitmap);
				}
				return bitmap;
			} catch (IOException e) {
				Log.e("ImageFetcher", "Can not load " + url + ": " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A view that has been handed another URL since keeps that one's image
			if (bitmap == null || mExitTasksEarly || !url.equals(imageView.getTag())) {
				return;
			}
			if (mFadeInBitmap) {
				// The first layer is transparent, so the bitmap fades in from nothing over
				// FADE_IN_TIME.
				TransitionDrawable fade = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT),
						new BitmapDrawable(context.getResources(), bitmap) });
				imageView.setImageDrawable(fade);
				fade.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Halves the image while both sides stay at least size pixels.
	 */
	static Bitmap decodeSampledBitmap(byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without allocating any pixels. Data that
		// isn't an image leaves outWidth at -1, so the loop never runs and the second decode
		// returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// For a 1000 by 600 image and a size of 200: 500 and 300 are both at least 200, so
		// inSampleSize becomes 2. Next, 250 passes but 150 doesn't, so the image decodes at about
		// 500 by 300.
		while (options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at the end of the stream, and each chunk of up to 8192 bytes is
		// appended as it arrives. The stream isn't closed here; the caller closes it.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
