/*
 * Keeps one cache entry per URI, holding its state, saved position, cached flag and title. Entries
 * move across a Parcel and to and from a JSON array with the same fields. Reads never create
 * entries: an unknown key gives the result of CacheItem.empty(). Every setter goes through
 * itemFor, which adds the entry first. putItem and putItemAt also notify the single registered
 * listener.
 */
package com.mivorio.dev232445.app282492;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

// The cache entries by URI; the files themselves lie in the app's folder of the external storage.
public final class AudioCacheMap implements CacheStore, Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
	static final AudioCacheMap EMPTY_CACHE = new AudioCacheMap();
	/**
	 * LinkedHashMap keeps insertion order, so the Parcel and JSON forms list entries in the order
	 * in which they were first added.
	 */
	private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	/**
	 * A single listener: addListener replaces any earlier one and does not keep a list.
	 */
	private CacheListener listener;

	AudioCacheMap() {
	}

	/**
	 * Reads the count first. Then, for each entry, it reads key, state name, position, cached as
	 * 0/1 and title, in exactly the order that writeToParcel writes them. A state name that
	 * CacheState lacks makes valueOf throw IllegalArgumentException.
	 */
	AudioCacheMap(Parcel source, byte unused) {
		for (int i = source.readInt(); i > 0; --i) {
			CacheItem item = new CacheItem();
			String key = source.readString();
			item.state = CacheState.valueOf(source.readString());
			item.position = source.readInt();
			item.cached = source.readInt() != 0;
			item.title = source.readString();
			items.put(key, item);
		}
	}

	@Override
	public final synchronized void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			dest.writeString(entry.getKey());
			dest.writeString(item.state.name());
			dest.writeInt(item.position);
			dest.writeInt(item.cached ? 1 : 0);
			dest.writeString(item.title);
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	final synchronized String toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			array.put(new JSONObject().put("uri", entry.getKey()).put("state", item.state.name())
					.put("position", item.position).put("cached", item.cached).put("title", item.title));
		}
		return array.toString();
	}

	/**
	 * Every field must be present, because getString, getInt and getBoolean throw JSONException
	 * for a missing key, so one malformed object fails the whole load. A later duplicate uri
	 * replaces the earlier entry.
	 */
	static AudioCacheMap fromJson(String json) throws JSONException {
		AudioCacheMap map = new AudioCacheMap();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.getJSONObject(i);
			CacheItem item = new CacheItem();
			item.state = CacheState.valueOf(object.getString("state"));
			item.position = object.getInt("position");
			item.cached = object.getBoolean("cached");
			item.title = object.getString("title");
			map.items.put(object.getString("uri"), item);
		}
		return map;
	}

	/**
	 * Creates the entry on its first write so that setters never meet null; each caller then
	 * writes its field on the returned item.
	 */
	private synchronized CacheItem itemFor(String key) {
		CacheItem item = items.get(key);
		if (item == null) {
			item = new CacheItem();
			items.put(key, item);
		}
		return item;
	}

	@Override
	public final synchronized void addListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public final synchronized boolean hasItem(String key) {
		return items.containsKey(key);
	}

	@Override
	public final synchronized CacheItem getItem(String key) {
		CacheItem item = items.get(key);
		// An unknown key is not stored here, so reading never adds entries.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public final CacheState getState(String key) {
		return getItem(key).state;
	}

	@Override
	public final int getSavedPosition(String key) {
		return getItem(key).position;
	}

	@Override
	public final boolean isCached(String key) {
		return getItem(key).cached;
	}

	@Override
	public final String getTitle(String key) {
		return getItem(key).title;
	}

	@Override
	public final String getUrl(String key) {
		// The key itself is the URL; an unknown key gives an empty string.
		return hasItem(key) ? key : "";
	}

	@Override
	public final void putItem(String key, CacheState state) {
		// The state is stored before the listener is read, so a listener that reads the map back
		// sees the new state.
		itemFor(key).state = state;
		CacheListener current;
		// The listener is copied under the lock and called outside it, so the map's lock is not
		// held during the callback.
		synchronized (this) {
			current = listener;
		}
		if (current != null) {
			current.onItemChanged(key, state);
		}
	}

	@Override
	public final void putItemAt(String key, int position, CacheState state) {
		// The position is written first so that the listener, fired inside putItem, sees both the
		// position and the state.
		itemFor(key).position = position;
		putItem(key, state);
	}

	@Override
	public final void setTitle(String key, String value) {
		// A null title is stored as an empty string.
		itemFor(key).title = value != null ? value : "";
	}

	@Override
	public final void setSavedPosition(String key, int value) {
		itemFor(key).position = value;
	}

	@Override
	public final void setCached(String key, boolean value) {
		itemFor(key).cached = value;
	}

	@Override
	public final String getCacheDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev232445.app282492/cache").getPath();
	}

	// the file of a URI: its host and path, with the characters a file name cannot hold replaced
	@Override
	public final String getFilePath(String key) {
		// A null or empty key gives an empty path, not the cache directory itself.
		if (key == null || key.length() == 0) {
			return "";
		}
		String name = key.replaceFirst("^[A-Za-z]+://", "").replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(getCacheDirectory(), name).getPath();
	}
}
