/*
 * Loads one bitmap into an ImageView, trying the memory cache, then disk, then the network through
 * a replaceable delegate, and reports start, success and error to an optional listener on the main
 * thread. loadImageIntoImageViewAsync checks the memory cache on the calling thread, otherwise
 * shows a placeholder and hands the load to a fixed thread pool, where loadImageIntoImageView runs
 * under a per-identifier lock so loaders of the same image run one after another. The pool, lock
 * map, memory cache and download mode are static and shared by all loaders. Each loader tags its
 * view with itself and cancels the loader tagged before it, so a reused view only shows the latest
 * request.
 */
package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {

	/**
	 * Read only when the pool is created; setThreadPoolSize discards the pool so the next load
	 * builds one of the new size.
	 */
	private static int threadPoolSize = 6;
	private static ExecutorService threadPool;
	/**
	 * One lock object per image identifier, so only one thread loads a given image at a time. It
	 * counts the loaders that hold or wait for it, and goes when the last one is done.
	 */
	private static HashMap<String, AtomicInteger> identifierLocks = new HashMap<>();
	/**
	 * Holds up to 30 bitmaps across all loaders, keyed by identifier and the loader's width and
	 * height.
	 */
	private static BitmapMemoryCache memoryCache = new BitmapMemoryCache(30);
	private static ImageDownloadMode downloadMode = ImageDownloadMode.SAVE_WHILE_DOWNLOADING;

	private final Context context;
	private final String mediaId;
	private final String mediaKey;
	private final String url;
	private final boolean isRemote;
	private final Bitmap placeholder;
	private final ImageView imageView;
	private final int width;
	private final int height;
	private final MultimediaLinksService linksService;
	private boolean memoryCacheEnabled = true;
	private ImageLoaderListener listener;
	private ImageLoaderDelegate delegate = new DefaultImageLoaderDelegate();
	/**
	 * Set by cancel, usually from a newer loader reusing the same view; it stops a load that has
	 * not started and stops a finished bitmap from being shown.
	 */
	private boolean cancelled;
	private boolean logEnabled;

	public ImageLoader(Context context, String mediaId, String mediaKey, String url, boolean isRemote, Bitmap placeholder, ImageView imageView, int width, int height, MultimediaLinksService linksService) {
		this.context = context;
		this.mediaId = mediaId;
		this.mediaKey = mediaKey;
		this.url = url;
		this.isRemote = isRemote;
		this.placeholder = placeholder;
		this.imageView = imageView;
		this.width = width;
		this.height = height;
		this.linksService = linksService;
	}

	private void addToMemoryCache(Bitmap bitmap) {
		if (memoryCacheEnabled) {
			memoryCache.addObject(bitmap, getImageIdentifier(), width, height);
		}
	}

	/**
	 * Must run before a new load starts so an older loader bound to the same view cannot overwrite
	 * its image later.
	 */
	private void checkReuseableView() {
		if (imageView != null) {
			Object tag = imageView.getTag();
			if (tag != null) {
				if (tag instanceof ImageLoader) {
					((ImageLoader) tag).cancel();
				}
			}
			imageView.setTag(this);
		}
	}

	private void fireOnLoadErrorEvent() {
		if (getListener() != null) {
			runOnUIThread(new Runnable() {

				@Override
				public void run() {
					getListener().onLoadError();
				}
			});
		}
	}

	private void fireOnLoadStartedEvent() {
		if (getListener() != null) {
			runOnUIThread(new Runnable() {

				@Override
				public void run() {
					getListener().onLoadStarted();
				}
			});
		}
	}

	private void fireOnLoadSuccessEvent() {
		if (getListener() != null) {
			runOnUIThread(new Runnable() {

				@Override
				public void run() {
					getListener().onLoadSuccess();

				}
			});
		}
	}

	/**
	 * The delegate derives the identifier from the URL; it keys the memory cache, the disk lookup
	 * and the lock map.
	 */
	private String getImageIdentifier() {
		return delegate.generateImageIdentifier(context, url);
	}

	private static synchronized ExecutorService getThreadPool() {
		if (threadPool == null) {
			threadPool = Executors.newFixedThreadPool(threadPoolSize);
		}
		return threadPool;
	}

	private Bitmap loadFromDisk() {
		String identifier = getImageIdentifier();
		Bitmap bitmap = null;
		// Disk loading is attempted only when there is a target view, which the delegate receives.
		if (imageView != null) {
			bitmap = delegate.loadImageFromDisk(context, url, identifier, imageView, null);
		}
		if (bitmap != null) {
			log("image " + identifier + " retrieved from disk cache.");
			addToMemoryCache(bitmap);
		}
		return bitmap;
	}

	private Bitmap loadFromMemoryCache() {
		Bitmap bitmap = null;
		if (memoryCacheEnabled) {
			String identifier = getImageIdentifier();
			bitmap = memoryCache.getObject(identifier, width, height);
			if (bitmap != null) {
				log("image " + identifier + " retrieved from memory cache.");
			}
		}
		return bitmap;
	}

	private Bitmap loadFromNetwork() {
		String identifier = getImageIdentifier();
		Bitmap bitmap = delegate.downloadImage(context, url, identifier, downloadMode, imageView);
		if (bitmap != null) {
			log("image " + identifier + " retrieved by download.");
			addToMemoryCache(bitmap);
		}
		return bitmap;
	}

	/**
	 * The counter itself is the monitor; it is incremented before the caller blocks on it, so an
	 * unlock by the current holder cannot drop the map entry while others wait. If anything
	 * throws, a fresh unshared counter is returned and the load runs without exclusion.
	 */
	private Object lockIdentifier() {
		synchronized (getClass()) {
			AtomicInteger lock;
			try {
				String identifier = getImageIdentifier();
				if (!identifierLocks.containsKey(identifier)) {
					identifierLocks.put(identifier, new AtomicInteger());
				}
				lock = identifierLocks.get(identifier);
				lock.incrementAndGet();
			} catch (Exception ignored) {
				lock = new AtomicInteger();
			}
			return lock;
		}
	}

	private void log(String message) {
		if (logEnabled) {
			Log.i("ImageLoader", "ImageLoader: " + message);
		}
	}

	private boolean mustDownloadMedia() {
		return linksService.mustDownloadMedia(mediaId, isRemote, mediaKey);
	}

	private void runOnUIThread(Runnable runnable) {
		// Runs at once when already on the main thread, otherwise posts to it, so listener calls
		// and view updates always happen on the UI thread.
		if (context.getMainLooper().getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			new Handler(context.getMainLooper()).post(runnable);
		}
	}

	public static void setImageDownloadMode(ImageDownloadMode mode) {
		downloadMode = mode;
	}

	/**
	 * The cancelled flag is checked on the UI thread at the moment of setting, so a loader
	 * cancelled after decoding still does not touch the view.
	 */
	private void setImageOnView(Bitmap bitmap) {
		if (!cancelled) {
			if (imageView != null) {
				delegate.setImageOnView(context, bitmap, imageView);
			}
		}
	}

	private void setImageOnViewOnUIThread(final Bitmap bitmap) {
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				setImageOnView(bitmap);
			}
		});
	}

	/**
	 * Replaces the shared cache, dropping every cached bitmap; loaders use the new cache from
	 * their next call.
	 */
	public static void setMemoryCacheSize(int maxItems) {
		memoryCache = new BitmapMemoryCache(maxItems);
	}

	public static synchronized void setThreadPoolSize(int size) {
		threadPoolSize = size;
		if (threadPool != null) {
			// shutdown lets already submitted loads finish while no new ones go to the old pool.
			threadPool.shutdown();
			threadPool = null;
		}
	}

	private void startLoadThread() {
		try {
			getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					// The monitor is held for the whole load, and unlockIdentifier runs in
					// finally, so the counter goes down even when loading throws.
					synchronized (lockIdentifier()) {
						try {
							loadImageIntoImageView();
						} catch (Exception e) {
							// Any exception from the load chain is reported as a load error
							// instead of escaping into the pool thread.
							fireOnLoadErrorEvent();
						} finally {
							unlockIdentifier();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unlockIdentifier() {
		synchronized (getClass()) {
			try {
				// When the last holder or waiter leaves, the counter reaches 0 and the
				// identifier's entry is removed so the map does not grow with every image.
				if (identifierLocks.get(getImageIdentifier()).decrementAndGet() == 0)
					identifierLocks.remove(getImageIdentifier());
			} catch (Exception ignored) {
			}
		}
	}

	private boolean validateData() {
		return (context != null);
	}

	private boolean validateLoadData() {
		return (url != null) && (url.length() > 0);
	}

	public void cancel() {
		cancelled = true;
	}

	public ImageLoaderListener getListener() {
		return listener;
	}

	/**
	 * Runs on the calling thread; loadImageIntoImageViewAsync calls it from a pool thread. When
	 * the links service says the media must be downloaded, the network is tried first; a null
	 * result then falls back to memory, disk and one more network attempt.
	 */
	public void loadImageIntoImageView() {
		if (!cancelled) {
			fireOnLoadStartedEvent();
			Bitmap bitmap = null;
			if (mustDownloadMedia()) {
				bitmap = loadFromNetwork();
			}
			if (bitmap == null) {
				bitmap = loadFromMemoryCache();
			}
			if (bitmap == null) {
				bitmap = loadFromDisk();
			}
			if (bitmap == null) {
				bitmap = loadFromNetwork();
			}
			// Every source returned null, so only the error event fires and the view keeps
			// whatever it showed, such as the placeholder.
			if (bitmap == null) {
				log("image " + getImageIdentifier() + " can't be retrieved.");
				fireOnLoadErrorEvent();
			} else {
				setImageOnViewOnUIThread(bitmap);
				fireOnLoadSuccessEvent();
			}
		}
	}

	public void loadImageIntoImageViewAsync() {
		if (validateData()) {
			Bitmap bitmap;
			// Done before the cache lookup so even a cache hit cancels the loader previously bound
			// to this view.
			checkReuseableView();
			bitmap = loadFromMemoryCache();
			if (bitmap != null) {
				fireOnLoadStartedEvent();
				setImageOnViewOnUIThread(bitmap);
				fireOnLoadSuccessEvent();
			} else {
				if (this.placeholder != null) {
					if (imageView != null) {
						// The placeholder is set directly on the calling thread, not through
						// runOnUIThread.
						imageView.setImageBitmap(this.placeholder);
					}
				}
				// A null or empty URL fires the error event without queuing any background work.
				if (validateLoadData()) {
					startLoadThread();
				} else {
					fireOnLoadErrorEvent();
				}
			}
		}
	}

	public void setDelegate(ImageLoaderDelegate delegate) {
		this.delegate = delegate;
	}

	public void setListener(ImageLoaderListener listener) {
		this.listener = listener;
	}

	public void setMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}
}
