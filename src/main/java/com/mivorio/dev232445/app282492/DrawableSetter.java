/*
 * Runs on the main thread after IconLoaderTask finds an icon already cached; it re-reads the
 * drawable from the loader's icon cache when it runs and passes it on only if both the callback
 * and the drawable are non-null.
 */
package com.mivorio.dev232445.app282492;

import android.graphics.drawable.Drawable;

final class DrawableSetter implements Runnable {
	final IconLoaderTask task;
	final IconRequest request;

	DrawableSetter(IconLoaderTask task, IconRequest request) {
		this.task = task;
		this.request = request;
	}

	@Override
	public final void run() {
		if (request.callback != null) {
			Drawable drawable = task.loader.iconCache
					.getDrawable(request.iconIndex);
			if (drawable != null) {
				request.callback.onDrawableLoaded(drawable);
			}
		}
	}
}
