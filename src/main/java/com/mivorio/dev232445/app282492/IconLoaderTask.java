/*
 * Drains the loader's pending icon requests from the front of the list on whatever thread runs it.
 * An index already in the icon cache is delivered by posting a DrawableSetter to the main handler.
 * Any other index is read from the loader's TypedArray, stored in the cache and delivered with a
 * DrawableDelivery. Context and icons are reached through references, so the array is reloaded
 * from resources when its reference comes back empty.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

final class IconLoaderTask implements Runnable {
	final IconLoader loader;

	private IconLoaderTask(IconLoader loader) {
		this.loader = loader;
	}

	IconLoaderTask(IconLoader loader, byte b) {
		this(loader);
	}

	@Override
	public final void run() {
		// Locks this task, so two runs of the same instance never drain the list at the same time.
		synchronized (this) {
			IconRequest request = null;
			final ArrayList pendingRequests = loader.pendingRequests;
			while (pendingRequests.size() > 0) {
				request = (IconRequest) pendingRequests.remove(0);
				if (request == null) {
					continue;
				}
				int iconIndex = request.iconIndex;
				IconCache iconCache = loader.iconCache;
				// A cached index whose drawable comes back null falls through and is loaded again
				// from the array.
				if (iconCache.hasDrawable(iconIndex)) {
					Drawable drawable = iconCache.getDrawable(iconIndex);
					if (drawable != null) {
						loader.mainHandler.post(new DrawableSetter(this,
								request));
						continue;
					}
				}
				Context context;
				if (loader.contextRef != null) {
					context = (Context) loader.contextRef.get();
				}
				else {
					context = null;
				}
				TypedArray icons = null;
				if (loader.iconsRef != null) {
					icons = (TypedArray) loader.iconsRef.get();
				}
				if (icons == null && context != null) {
					loader.reloadIcons(context.getResources());
					if (loader.iconsRef != null) {
						icons = (TypedArray) loader.iconsRef.get();
					}
				}
				// A request is dropped with no callback when the context or icons are missing, the
				// index is out of range, the array entry is null or the resource is not found.
				if (context != null && icons != null && request != null
						&& iconIndex >= 0 && iconIndex < 0x00FFFFFF &&
						iconIndex < icons.length()) {
					try {
						Drawable drawable = icons.getDrawable(iconIndex);
						if (drawable != null) {
							iconCache.putDrawable(iconIndex, drawable);
							loader.mainHandler.post(new DrawableDelivery(this,
									request, drawable));
						}
					}
					catch (Resources.NotFoundException e) {
					}
				}
			}
		}
	}
}
