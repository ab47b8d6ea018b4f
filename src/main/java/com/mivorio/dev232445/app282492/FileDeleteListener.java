/*
 * Receives on the main thread whether ExistingFileTask deleted its file.
 */
package com.mivorio.dev232445.app282492;

public interface FileDeleteListener {
	void onDeleteResult(boolean deleted);
}
