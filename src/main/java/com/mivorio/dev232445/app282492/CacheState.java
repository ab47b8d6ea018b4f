/*
 * Download and playback states of a track, each with a text label for the screens.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;

public enum CacheState {
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, STREAMING, PLAYING, PAUSED, STOPPED, CANCELLED, ERROR;

	/**
	 * LABELS is indexed by ordinal(), so it must keep one entry per constant in declaration order.
	 * Adding or reordering a constant alone mislabels states or throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] LABELS = {R.string.status_none, R.string.status_ready, R.string.status_queued,
		R.string.status_downloading, R.string.status_downloaded, R.string.status_streaming, R.string.status_playing,
		R.string.status_paused, R.string.status_stopped, R.string.status_cancelled, R.string.status_error};

	public final String getLabel(Context context) {
		return context.getString(LABELS[ordinal()]);
	}
}
