/*
 * Callback told when the cache entry for a key changes state.
 */
package com.mivorio.dev232445.app282492;

public interface CacheListener {
	void onItemChanged(String key, CacheState state);
}
