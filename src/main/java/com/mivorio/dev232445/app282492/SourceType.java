package com.mivorio.dev232445.app282492;

// Kind of an entry of a podcast's track arrays, named by its track type string.
public enum SourceType {
	URI, FILE, ASSET, STREAM, PLAYLIST, FEED;

	public final boolean isLiveStream() {
		return this == STREAM;
	}
}
