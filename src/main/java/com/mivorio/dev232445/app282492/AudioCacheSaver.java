/*
 * Saves an audio cache map on a background worker and reports the outcome as a broadcast whose
 * action ends in SAVED, CANCELLED or ERROR. As in the loader, onStartCommand records a cancelled
 * file name before queueing, and onHandleIntent skips and clears a matching save. The map is
 * written as UTF-8 JSON in private mode, replacing the file's earlier content.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;

// Writes an audio cache map to a file of the app's private storage and broadcasts the result.
public class AudioCacheSaver extends IntentService {
	private volatile String cancelledFileName;

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.mivorio.dev232445.app282492.AudioCacheSaver.action.CANCEL".equals(intent.getAction())) {
			cancelledFileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
			return START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.AUDIO_CACHE");
		// Stays ERROR when the name or the map is missing or the write throws. Only a completed
		// write sets SAVED.
		String result = "ERROR";
		if (fileName != null && fileName.equals(cancelledFileName)) {
			cancelledFileName = null;
			result = "CANCELLED";
		} else if (fileName != null && cache != null) {
			try {
				OutputStream out = openFileOutput(fileName, MODE_PRIVATE);
				try {
					out.write(cache.toJson().getBytes("UTF-8"));
					result = "SAVED";
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The action is built from the result word, so the three outcomes share one prefix.
		Intent broadcast = new Intent("com.mivorio.dev232445.app282492.AudioCacheSaver.broadcast." + result);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", fileName);
		sendBroadcast(broadcast);
	}
}
