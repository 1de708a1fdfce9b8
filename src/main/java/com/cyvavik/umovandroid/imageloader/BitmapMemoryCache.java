/*
 * Keeps decoded bitmaps in memory keyed by identifier and requested size, with at most maxSize
 * entries and least-recently-used eviction. Each add or hit stamps the entry with a rising
 * counter; when an add pushes the size past maxSize, a linear scan drops the entry with the
 * smallest stamp.
 */
package com.cyvavik.umovandroid.imageloader;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapMemoryCache {

	private static class CacheEntry {
		String key;
		Bitmap bitmap;
		int index;
	}

	private int maxSize;
	private HashMap<String, CacheEntry> entries;
	private int indexCounter;

	public BitmapMemoryCache(int maxSize) {
		this.maxSize = maxSize;
		this.entries = new HashMap<String, CacheEntry>();
	}

	/**
	 * For "img", 100 and 50 this gives "img_100_50", so the same image at two sizes is cached as
	 * two entries.
	 */
	private String generateKey(String identifier, int requestedWidth, int requestedHeight) {
		return identifier + "_" + requestedWidth + "_" + requestedHeight;
	}

	private int getNextIndex() {
		indexCounter++;
		return indexCounter;
	}

	private void removeOldest() {
		CacheEntry oldest = null;
		for (CacheEntry entry : entries.values()) {
			if ((oldest == null) || (entry.index < oldest.index)) {
				oldest = entry;
			}
		}
		if (oldest != null) {
			entries.remove(oldest.key);
		}
	}

	private void updateIndex(CacheEntry entry) {
		entry.index = getNextIndex();
	}

	public void addObject(Bitmap bitmap, String identifier, int requestedWidth, int requestedHeight) {
		// Locks on the Class object, which every instance shares, so all caches serialise on one
		// monitor.
		synchronized (getClass()) {
			CacheEntry entry = new CacheEntry();
			entry.bitmap = bitmap;
			entry.key = generateKey(identifier, requestedWidth, requestedHeight);
			updateIndex(entry);
			entries.put(entry.key, entry);
			// Putting an existing key replaces its entry without growing the map, so no eviction
			// follows; with maxSize 30, a 31st distinct key drops the entry touched longest ago.
			if (entries.size() > maxSize) {
				removeOldest();
			}
		}
	}

	public Bitmap getObject(String identifier, int requestedWidth, int requestedHeight) {
		synchronized (getClass()) {
			Bitmap result = null;
			String key = generateKey(identifier, requestedWidth, requestedHeight);
			if (entries.containsKey(key)) {
				CacheEntry entry = entries.get(key);
				// A hit refreshes the stamp so this entry moves furthest from eviction.
				updateIndex(entry);
				result = entry.bitmap;
			}
			return result;
		}
	}
}
