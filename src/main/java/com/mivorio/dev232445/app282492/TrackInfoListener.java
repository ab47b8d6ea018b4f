/*
 * Callback interface through which a finished TrackInfo is delivered.
 */
package com.mivorio.dev232445.app282492;

public interface TrackInfoListener {
	void onTrackInfo(TrackInfo info);
}
