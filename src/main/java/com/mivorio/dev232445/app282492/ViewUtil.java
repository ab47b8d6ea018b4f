/*
 * Static helper finding a view by id inside a container; null when absent.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

public final class ViewUtil {

	public static final View findView(View container, int id) {
		return container.findViewById(id);
	}
}
