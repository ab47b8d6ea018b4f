package com.mivorio.dev232445.app282492;

// STREAM plays an episode from its URL; DOWNLOAD fetches it into the cache before playing.
public enum PlayMode {
	STREAM, DOWNLOAD
}
