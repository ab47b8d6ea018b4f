package com.mivorio.dev232445.app282492;

import android.content.Context;

// Resolves a drawable of the app by its name (0 when there is none).
public class ResourceHelper {

	public int getResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
