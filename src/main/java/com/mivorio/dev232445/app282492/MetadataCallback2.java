/*
 * Receives stream metadata as a StreamInfo through its single onMetadata method.
 */
package com.mivorio.dev232445.app282492;

public interface MetadataCallback2 {
	void onMetadata(StreamInfo info);
}
