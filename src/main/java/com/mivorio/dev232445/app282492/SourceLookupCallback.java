package com.mivorio.dev232445.app282492;

// told which of a live stream's source addresses to play, with the address to fall back on
public interface SourceLookupCallback {
	/**
	 * url is the source to play; fallback is the address to use instead.
	 */
	void onSourceSelected(String url, String fallback);
}
