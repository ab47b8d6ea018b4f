/*
 * Drawable callback that sets the image only if the soft-referenced ImageView still exists and its
 * Integer tag equals the value captured at creation. A view retagged for other content ignores the
 * result.
 */
package com.mivorio.dev232445.app282492;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ViewDrawableTarget implements DrawableCallback {
	private final SoftReference viewRef;
	private final int tagValue;

	public ViewDrawableTarget(ImageView view, int tagValue) {
		viewRef = new SoftReference<>(view);
		this.tagValue = tagValue;
	}

	@Override
	public final void onDrawableLoaded(Drawable result) {
		ImageView view = (ImageView) viewRef.get();
		if (view != null) {
			Object tag = view.getTag();
			if (tag != null && tag instanceof Integer) {
				int tagValue = ((Integer) tag).intValue();
				if (tagValue == this.tagValue) {
					// Clearing the tag makes later deliveries carrying the same value be ignored.
					view.setTag(null);
					view.setImageDrawable(result);
				}
			}
		}
	}
}
