/*
 * Two constants for the order of play: list order or shuffled.
 */
package com.mivorio.dev232445.app282492;

public enum ShuffleMode {
	SEQUENTIAL, SHUFFLE
}
