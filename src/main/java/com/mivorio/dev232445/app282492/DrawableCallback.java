/*
 * Callback that receives a drawable once it has been loaded.
 */
package com.mivorio.dev232445.app282492;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	void onDrawableLoaded(Drawable result);
}
