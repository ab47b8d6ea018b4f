/*
 * Declares a cache of icon drawables keyed by integer icon index, with a presence check, a lookup
 * and a store.
 */
package com.mivorio.dev232445.app282492;

import android.graphics.drawable.Drawable;

public interface IconCache {
	boolean hasDrawable(int iconIndex);

	Drawable getDrawable(int iconIndex);

	void putDrawable(int iconIndex, Drawable result);
}
