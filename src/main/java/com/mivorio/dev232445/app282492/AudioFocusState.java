/*
 * Three audio focus levels, from lost without ducking to held.
 */
package com.mivorio.dev232445.app282492;

public enum AudioFocusState {
	NoFocusNoDuck, NoFocusCanDuck, Focused
}
