/*
 * Declares keyed storage for cached audio items: each key carries a state, a title, a saved
 * position, a file path, a URL and a cached flag, and listeners can be registered for changes.
 */
package com.mivorio.dev232445.app282492;

public interface CacheStore {
	int getSavedPosition(String key);

	CacheState getState(String key);

	String getTitle(String key);
	
	void addListener(CacheListener listener);

	boolean hasItem(String key);
	CacheItem getItem(String key);

	void putItem(String key, CacheState state);

	void putItemAt(String key, int position, CacheState state);

	String getFilePath(String key);

	String getUrl(String key);

	void setTitle(String key, String value);

	void setSavedPosition(String key, int value);

	void setCached(String key, boolean value);

	String getCacheDirectory();

	boolean isCached(String key);
}
