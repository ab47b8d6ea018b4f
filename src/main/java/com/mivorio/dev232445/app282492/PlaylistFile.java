/*
 * read and write mirror each other key for key and move state from PENDING through RUNNING to
 * FINISHED. read stops early once the state is CANCELLED, and sets failed when the JSON or an enum
 * name does not parse.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a playlist with the time of saving as a JSON file in the app's private folder,
 * and loads it back.
 */
public final class PlaylistFile {
	/**
	 * Volatile, so a CANCELLED state set from another thread is seen between buffer reads in read.
	 */
	volatile TaskState state = TaskState.PENDING;
	/**
	 * Only read assigns this, from the file; write stores the current time in the file but leaves
	 * the field untouched.
	 */
	long timestamp;
	private Playlist playlist;
	private boolean failed;

	public PlaylistFile() {
	}

	/**
	 * write needs a playlist from this constructor; the no-argument one leaves it without any.
	 */
	public PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	public final boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	public final boolean isPending() {
		return state == TaskState.PENDING;
	}

	public final boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	public final boolean hasFailed() {
		return failed;
	}

	public final Playlist toPlaylist(Context context) {
		return playlist;
	}

	public final void read(Context context, String fileName) throws IOException {
		state = TaskState.RUNNING;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = context.openFileInput(fileName);
		try {
			byte[] buffer = new byte[8192];
			// Stops at the end of the stream or as soon as the state turns CANCELLED.
			for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// A cancelled read returns without parsing and leaves playlist and timestamp as they were.
		if (isCancelled()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			timestamp = json.getLong("timestamp");
			Playlist result = new Playlist();
			// Optional keys come back null when absent. write omits any key whose value is null,
			// since JSONObject.put removes the mapping for null.
			result.id = json.optString("id", null);
			result.title = json.optString("title", null);
			result.description = json.optString("description", null);
			result.author = json.optString("author", null);
			result.imageUrl = json.optString("imageUrl", null);
			result.link = json.optString("link", null);
			result.activityClassName = json.optString("activityClassName", null);
			// currentIndex, the four mode names, tracks, and each track's name, url, sourceType
			// and duration are required. A missing key throws JSONException and an unknown
			// constant name throws IllegalArgumentException; both end in failed with the state
			// left RUNNING.
			result.currentIndex = json.getInt("currentIndex");
			result.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
			result.shuffleMode = ShuffleMode.valueOf(json.getString("shuffleMode"));
			result.advanceMode = AdvanceMode.valueOf(json.getString("advanceMode"));
			result.playbackState = PlaybackState.valueOf(json.getString("playbackState"));
			JSONArray tracks = json.getJSONArray("tracks");
			for (int i = 0; i < tracks.length(); i++) {
				JSONObject track = tracks.getJSONObject(i);
				AudioItemBuilder builder = new AudioItemBuilder();
				builder.name = track.getString("name");
				builder.url = track.getString("url");
				builder.artist = track.optString("artist", null);
				builder.sourceType = SourceType.valueOf(track.getString("sourceType"));
				builder.album = track.optString("album", null);
				builder.coverUrl = track.optString("coverUrl", null);
				builder.genre = track.optString("genre", null);
				builder.duration = track.getInt("duration");
				AudioItem item = builder.build();
				item.description = track.optString("description", null);
				item.date = track.optString("date", null);
				result.items.add(item);
			}
			// The playlist is swapped only after every track has parsed, so a failure keeps the
			// earlier one.
			playlist = result;
			state = TaskState.FINISHED;
		} catch (JSONException e) {
			e.printStackTrace();
			failed = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			failed = true;
		}
	}

	public final void write(Context context, String fileName) throws IOException {
		state = TaskState.RUNNING;
		JSONObject json = new JSONObject();
		try {
			json.put("timestamp", System.currentTimeMillis());
			json.put("id", playlist.id);
			json.put("title", playlist.title);
			json.put("description", playlist.description);
			json.put("author", playlist.author);
			json.put("imageUrl", playlist.imageUrl);
			json.put("link", playlist.link);
			json.put("activityClassName", playlist.activityClassName);
			json.put("currentIndex", playlist.currentIndex);
			// Enums are stored by name so that read's valueOf restores them; renaming a constant
			// makes older files fail to load.
			json.put("repeatMode", playlist.repeatMode.name());
			json.put("shuffleMode", playlist.shuffleMode.name());
			json.put("advanceMode", playlist.advanceMode.name());
			json.put("playbackState", playlist.playbackState.name());
			JSONArray tracks = new JSONArray();
			for (AudioItem item : playlist.items) {
				JSONObject track = new JSONObject();
				track.put("name", item.name);
				track.put("url", item.url);
				track.put("artist", item.artist);
				track.put("sourceType", item.sourceType.name());
				track.put("album", item.album);
				track.put("coverUrl", item.coverUrl);
				track.put("genre", item.genre);
				track.put("duration", item.duration);
				track.put("description", item.description);
				track.put("date", item.date);
				tracks.put(track);
			}
			json.put("tracks", tracks);
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
		// MODE_PRIVATE replaces any earlier file of the same name.
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(json.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// Reached only when the bytes were written and the stream closed; an exception leaves the
		// state RUNNING.
		state = TaskState.FINISHED;
	}
}
