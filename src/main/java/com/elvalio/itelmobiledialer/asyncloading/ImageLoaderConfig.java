package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

import java.io.File;

/**
 * Sizes and place of an ImageLoader's caches: thumbnails are kept in memory and in a folder of the
 * app's cache directory.
 */
public final class ImageLoaderConfig {
	/** Memory cache size in kilobytes. */
	public int memCacheSize = 4096;
	/** Disk cache size in bytes; flushCache trims the folder to it. */
	public long diskCacheSize = 10 * 1024 * 1024;
	public final File diskCacheDir;

	public ImageLoaderConfig(Context context, String dirName) {
		diskCacheDir = new File(context.getCacheDir(), dirName);
	}
}
