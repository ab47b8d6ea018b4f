/*
 * Stores icons as bitmaps in a Picasso LruCache keyed by the decimal string of the icon index.
 * Drawables that are not bitmaps are converted by drawing them onto a new bitmap. On lookup,
 * stored bitmaps are wrapped in new BitmapDrawables using the resources of a weakly held context.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
	private final LruCache cache;
	private WeakReference contextRef = null;

	public LruIconCache(Context context) {
		cache = new LruCache(context);
		contextRef = new WeakReference<>(context);
	}

	/**
	 * Returns null when the bitmap is absent or the context has been collected, so hasDrawable can
	 * be true while this still returns null.
	 */
	@Override
	public final Drawable getDrawable(int iconIndex) {
		Drawable drawable = null;
		Bitmap bmp = cache.get(Integer.toString(iconIndex));
		Context context = null;
		Resources resources = null;
		if (contextRef != null) {
			context = (Context) contextRef.get();
			if (context != null) {
				resources = context.getResources();
			}
		}
		if (bmp != null && resources != null) {
			drawable = new BitmapDrawable(resources, bmp);
		}
		return drawable;
	}

	@Override
	public final void putDrawable(int iconIndex, Drawable result) {
		Bitmap bmp = null;
		if (result instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) result).getBitmap();
		}
		else {
			// Example: a drawable with an intrinsic size of -1 by -1 is drawn into a 1 by 1
			// ARGB_8888 bitmap, because createBitmap rejects zero or negative sizes.
			int w = result.getIntrinsicWidth();
			if (w <= 0) {
				w = 1;
			}
			int h = result.getIntrinsicHeight();
			if (h <= 0) {
				h = 1;
			}
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			result.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			result.draw(canvas);
		}
		// A BitmapDrawable with no bitmap leaves bmp null, and nothing is stored.
		if (bmp != null) {
			cache.set(Integer.toString(iconIndex), bmp);
		}
	}

	@Override
	public final boolean hasDrawable(int iconIndex) {
		return cache.get(Integer.toString(iconIndex)) != null;
	}
}
