package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files as thumbnails of at most size pixels a side, off the main thread, through a
 * memory cache and a folder of saved thumbnails.
 */
public final class ImageLoader {
	private final Context context;
	private final int size;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private Bitmap loadingImage;
	private ImageLoaderConfig config;
	private LruCache<String, Bitmap> memoryCache;
	private ExecutorService executor;
	private boolean pauseWork;
	volatile boolean exitTasksEarly;

	public ImageLoader(Context context, int size) {
		this.context = context;
		this.size = size;
	}

	public void setLoadingImage(Bitmap bitmap) {
		loadingImage = bitmap;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageLoaderConfig config) {
		this.config = config;
	}

	/** Makes the caches; call after addImageCache. */
	public void init() {
		if (config == null) {
			config = new ImageLoaderConfig(context, "thumbs");
		}
		config.diskCacheDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>(config.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
		executor = Executors.newFixedThreadPool(2);
	}

	/** Shows the thumbnail of the image file at path in view, the loading image meanwhile. */
	public void loadImage(final String path, final ImageView view) {
		Bitmap cached = memoryCache.get(path);
		view.setTag(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageBitmap(loadingImage);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(path);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	Bitmap load(String path) {
		synchronized (pauseLock) {
			while (pauseWork && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		if (exitTasksEarly) {
			return null;
		}
		File thumb = new File(config.diskCacheDir, Integer.toHexString(path.hashCode()) + ".jpg");
		Bitmap bitmap = BitmapFactory.decodeFile(thumb.getPath());
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			try {
				FileOutputStream out = new FileOutputStream(thumb);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.close();
			} catch (Exception e) {
				thumb.delete();
			}
		}
		memoryCache.put(path, bitmap);
		return bitmap;
	}

	/** While paused (the list is flung) waiting loads hold off. */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Loads not yet started are dropped while set. */
	public void setExitTasksEarly(boolean exit) {
		exitTasksEarly = exit;
		setPauseWork(false);
	}

	/** Trims the saved thumbnails, oldest first, to the configured disk size. */
	public void flushCache() {
		File[] thumbs = config.diskCacheDir.listFiles();
		if (thumbs == null) {
			return;
		}
		Arrays.sort(thumbs, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		long total = 0;
		for (File thumb : thumbs) {
			total += thumb.length();
			if (total > config.diskCacheSize) {
				thumb.delete();
			}
		}
	}

	/** Drops the memory cache and stops the loading threads. */
	public void closeCache() {
		memoryCache.evictAll();
		executor.shutdownNow();
	}
}
