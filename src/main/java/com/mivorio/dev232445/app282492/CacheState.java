package com.mivorio.dev232445.app282492;

import android.content.Context;

public enum CacheState {
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, STREAMING, PLAYING, PAUSED, STOPPED, CANCELLED, ERROR;

	// the status text a screen shows for the state
	public final String getLabel(Context context) {
		return context.getResources().getStringArray(R.array.cache_state_labels)[ordinal()];
	}
}
