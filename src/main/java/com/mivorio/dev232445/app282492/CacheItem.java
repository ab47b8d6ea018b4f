package com.mivorio.dev232445.app282492;

// One entry of the audio cache: download state, saved playback position and whether the file is cached.
final class CacheItem {
	/**
	 * One shared instance with mutable fields, so a write to it reaches every caller of empty().
	 */
	private static final CacheItem EMPTY = new CacheItem();
	volatile CacheState state = CacheState.NONE;
	/**
	 * Starts at -1, before any position has been saved.
	 */
	volatile int position = -1;
	volatile boolean cached;
	volatile String title = "";

	static CacheItem empty() {
		return EMPTY;
	}

	final CacheState getState() {
		return state;
	}

	final boolean isCached() {
		return cached;
	}
}
