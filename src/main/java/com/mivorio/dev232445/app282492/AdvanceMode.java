package com.mivorio.dev232445.app282492;

// MANUAL: the user asked for the next track; AUTOMATIC: the current track has completed.
public enum AdvanceMode {
	MANUAL, AUTOMATIC
}
