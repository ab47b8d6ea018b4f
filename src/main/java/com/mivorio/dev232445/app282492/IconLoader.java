/*
 * Holds an icon cache, a list of pending requests, a handler, a loader task with its own thread,
 * and the icon TypedArray from resources behind a weak reference. The array is obtained once in
 * the constructor, and reloadIcons recycles it and obtains it again from new resources.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
	final IconCache iconCache;
	final ArrayList pendingRequests;
	/**
	 * Handler() binds to the looper of the thread that constructs this loader.
	 */
	final Handler mainHandler = new Handler();
	final IconLoaderTask loaderTask = new IconLoaderTask(this, (byte) 0);
	WeakReference contextRef = null;
	WeakReference iconsRef = null;
	private int iconArrayResId = 0;
	/**
	 * The thread is created here but not started.
	 */
	Thread loaderThread = new Thread(loaderTask);

	IconLoader(IconCache iconCache, Context context) {
		this.iconCache = iconCache;
		pendingRequests = new ArrayList();
		iconArrayResId = R.array.activity_000_icons;
		contextRef = new WeakReference<>(context);
		Resources resources = context.getResources();
		if (resources != null) {
			iconsRef = new WeakReference<>(
					resources.obtainTypedArray(R.array.activity_000_icons));
		}
	}

	/**
	 * Recycles the array only while the weak reference still holds it; a recycled TypedArray must
	 * not be read again.
	 */
	public final void recycleIcons() {
		if (iconsRef != null) {
			TypedArray arr = (TypedArray) iconsRef.get();
			if (arr != null) {
				arr.recycle();
			}
		}
	}

	/**
	 * The current array is recycled before the new one is obtained; when resources is null, no new
	 * array is obtained.
	 */
	public final void reloadIcons(Resources resources) {
		recycleIcons();
		if (resources != null) {
			iconsRef = new WeakReference<>(
					resources.obtainTypedArray(iconArrayResId));
		}
	}
}
