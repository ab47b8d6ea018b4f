package com.mivorio.dev232445.app282492;

import android.graphics.drawable.Drawable;

public interface IconCache {
	boolean hasDrawable(int iconResId);

	Drawable getDrawable(int iconResId);

	void putDrawable(int iconResId, Drawable result);
}
