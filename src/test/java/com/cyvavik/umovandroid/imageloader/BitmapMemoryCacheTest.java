/*
 * Checks the image loader's bitmap memory cache: reading an entry protects it from eviction, and
 * an entry is keyed by its name together with the requested width and height.
 */
package com.cyvavik.umovandroid.imageloader;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BitmapMemoryCacheTest {

	private static Bitmap bitmap() {
		return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void theLeastRecentlyUsedImageIsEvicted() {
		BitmapMemoryCache cache = new BitmapMemoryCache(2);
		Bitmap a = bitmap();
		Bitmap c = bitmap();
		cache.addObject(a, "a", 0, 0);
		cache.addObject(bitmap(), "b", 0, 0);
		cache.getObject("a", 0, 0);

		cache.addObject(c, "c", 0, 0);

		assertNull(cache.getObject("b", 0, 0));
		assertSame(a, cache.getObject("a", 0, 0));
		assertSame(c, cache.getObject("c", 0, 0));
	}

	@Test
	public void anImageIsKeptPerRequestedSize() {
		BitmapMemoryCache cache = new BitmapMemoryCache(30);
		Bitmap small = bitmap();

		cache.addObject(small, "a", 100, 100);

		assertSame(small, cache.getObject("a", 100, 100));
		// The same name at another size is a different key, so this lookup misses and returns
		// null.
		assertNull(cache.getObject("a", 200, 200));
	}
}
