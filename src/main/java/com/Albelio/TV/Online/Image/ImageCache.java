/*
 * ImageFetcher asks the memory cache first, then getFromDiskCache, and after a download it stores
 * the bytes with addToDiskCache and the bitmap with addBitmapToMemCache. Disk entries are files in
 * diskCacheDir named by the MD5 of the URL. Memory entries are counted by their bitmap byte size,
 * so memCacheSize is a budget in bytes. The disk methods are synchronized on the cache, and close
 * makes them read and write nothing while the memory cache keeps working.
 */
package com.Albelio.TV.Online.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps fetched images: the decoded bitmaps in memory, and the downloaded files on disk in a
 * folder of the app's cache folder, so that a URL loads again without the network.
 */
public class ImageCache {

	public static class ImageCacheParams {
		File diskCacheDir;
		/**
		 * The default budget is 5 × 1024 × 1024 = 5,242,880 bytes.
		 */
		int memCacheSize = 5 * 1024 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * The memory cache's size as a share of the heap, for example 0.25f for a quarter.
		 */
		public void setMemCacheSizePercent(float percent) {
			// For example, a 64 MB heap with 0.25f gives 16,777,216 bytes. Call this before
			// passing the params to ImageCache, which reads memCacheSize only once.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private LruCache<String, Bitmap> memoryCache;
	// null once the cache is closed
	private File diskCacheDir;

	ImageCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		diskCacheDir = params.diskCacheDir;
		// The result of mkdirs is ignored. If the folder can't be made, addToDiskCache fails later
		// when it opens the file.
		diskCacheDir.mkdirs();
	}

	Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	void addBitmapToMemCache(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/**
	 * The file downloaded from url, or null when it isn't on disk or the cache is closed.
	 */
	synchronized byte[] getFromDiskCache(String url) throws IOException {
		if (diskCacheDir == null) {
			return null;
		}
		File file = diskFile(url);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			return ImageFetcher.readFully(in);
		} finally {
			in.close();
		}
	}

	synchronized void addToDiskCache(String url, byte[] data) throws IOException {
		if (diskCacheDir != null) {
			FileOutputStream out = new FileOutputStream(diskFile(url));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
	}

	private File diskFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// BigInteger with signum 1 reads the 16 digest bytes as a positive number. %032x pads
			// with leading zeros, so every name has exactly 32 hex digits, even when the digest
			// starts with zero bytes.
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized void clear() {
		// Memory is emptied even after close, but disk files are deleted only while the cache is
		// open.
		memoryCache.evictAll();
		if (diskCacheDir != null) {
			for (File file : diskCacheDir.listFiles()) {
				file.delete();
			}
		}
	}

	/**
	 * Each file is written whole when it is added, so flushing only waits for a write in
	 * progress to end.
	 */
	synchronized void flush() {
	}

	synchronized void close() {
		// Only the disk side is switched off. Later disk reads return null and writes are skipped,
		// so every load that misses memory downloads again.
		diskCacheDir = null;
	}
}
