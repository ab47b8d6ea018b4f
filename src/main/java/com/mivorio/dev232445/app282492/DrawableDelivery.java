/*
 * Runnable that, when run, hands a loaded drawable to the request's callback and does nothing if
 * the request has no callback.
 */
package com.mivorio.dev232445.app282492;

import android.graphics.drawable.Drawable;

final class DrawableDelivery implements Runnable {
	final IconLoaderTask task;
	final IconRequest request;
	final Drawable drawable;

	DrawableDelivery(IconLoaderTask task, IconRequest request,
			Drawable drawable) {
		this.task = task;
		this.request = request;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		if (request.callback != null) {
			request.callback.onDrawableLoaded(drawable);
		}
	}
}
