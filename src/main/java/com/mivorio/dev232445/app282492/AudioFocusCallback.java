/*
 * Callback for audio focus changes; a loss also reports canDuck.
 */
package com.mivorio.dev232445.app282492;

public interface AudioFocusCallback {
	void onFocusGain();
	void onFocusLoss(boolean canDuck);
}
