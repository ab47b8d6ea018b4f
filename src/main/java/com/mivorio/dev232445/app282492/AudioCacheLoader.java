/*
 * Loads a saved audio cache map on a background worker and reports the outcome as a broadcast.
 * onStartCommand takes a cancel request before it is queued and records its file name.
 * onHandleIntent runs one intent at a time, skips a load whose file name matches that record, and
 * clears the record. Each handled intent ends in one broadcast carrying the file name: LOADED with
 * the map, CANCELLED, or ERROR.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Reads an audio cache map from a file of the app's private storage and broadcasts it; a file not saved yet gives an empty map.
public class AudioCacheLoader extends IntentService {
	/**
	 * Written on the main thread and read on the worker thread, hence volatile. It holds one name
	 * only, so a later cancel replaces an earlier one.
	 */
	private volatile String cancelledFileName;

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A cancel is handled here instead of being queued, so it applies to a load still waiting
		// in the queue.
		if (intent != null && "com.mivorio.dev232445.app282492.AudioCacheLoader.action.CANCEL".equals(intent.getAction())) {
			cancelledFileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
			return START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
		// Starts as ERROR, so a missing name or a caught read or parse exception ends in an error
		// broadcast.
		Intent broadcast = new Intent("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.ERROR");
		if (fileName != null && fileName.equals(cancelledFileName)) {
			cancelledFileName = null;
			broadcast.setAction("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.CANCELLED");
		} else if (fileName != null) {
			try {
				AudioCacheMap cache = new AudioCacheMap();
				// A file not saved yet leaves the empty map, which is still broadcast as LOADED.
				if (new File(getFilesDir(), fileName).exists()) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					InputStream in = openFileInput(fileName);
					try {
						byte[] buffer = new byte[8192];
						// Copies 8 KB chunks until read returns -1 at the end of the stream.
						for (int n; (n = in.read(buffer)) > 0; ) {
							bytes.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					cache = AudioCacheMap.fromJson(bytes.toString("UTF-8"));
				}
				broadcast.setAction("com.mivorio.dev232445.app282492.AudioCacheLoader.broadcast.LOADED");
				broadcast.putExtra("com.mivorio.dev232445.app282492.extra.AUDIO_CACHE", cache);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
		sendBroadcast(broadcast);
	}
}
