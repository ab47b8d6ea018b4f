/*
 * Three repeat settings as constants; this enum holds no behaviour itself.
 */
package com.mivorio.dev232445.app282492;

public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
