/*
 * The list rows show Paused as paused and Preparing or Playing as playing.
 */
package com.mivorio.dev232445.app282492;

public enum PlaybackState {
	Stopped, Preparing, Playing, Paused
}
