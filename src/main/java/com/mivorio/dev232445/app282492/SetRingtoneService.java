/*
 * Each request arrives as an intent and is handled on the IntentService worker thread, one at a
 * time. onHandleIntent opens the episode's audio as a stream, addToMediaStore writes it and
 * inserts the media row, and the returned URI becomes the default sound. One broadcast,
 * RINGTONE_SET or ERROR, reports the outcome.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Copies an episode (a bundled asset, a local file or a download) to the shared ringtone, notification or alarm
// folder, registers it as media and makes it the default sound of that type. Live streams are refused.
public class SetRingtoneService extends IntentService {

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER");
		// Without a type extra the episode becomes the phone ringtone.
		int type = intent.getIntExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		boolean set = false;
		// A missing item or a live stream skips straight to the ERROR broadcast.
		if (item != null && !item.getTrackType().isLiveStream()) {
			try {
				// Assets are read from the given folder, remote items through HttpDownloader, and
				// anything else as a local file path taken from the URI.
				InputStream in = item.isAsset() ? getAssets().open(folder + "/" + item.getUri())
						: item.isRemote() ? HttpDownloader.openConnection(item.getUri(), "audio/*", null, 30000, 60000).getInputStream()
						: new FileInputStream(Uri.parse(item.getUri()).getPath());
				try {
					// set becomes true only if the insert and the copy succeeded.
					RingtoneManager.setActualDefaultRingtoneUri(this, type, addToMediaStore(in, item, type));
					set = true;
				} finally {
					// The source stream is closed even when copying fails.
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		Intent broadcast = new Intent(set ? "com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET"
				: "com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}

	// from Android 10 the media store makes the file; before, it is written to the folder and its path registered
	private Uri addToMediaStore(InputStream in, AudioItem item, int type) throws IOException {
		String folder = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
				: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES;
		String name = new File(String.valueOf(Uri.parse(item.getUri()).getPath())).getName();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		// From Android 10 the row is inserted first and the data copied into it afterwards;
		// earlier versions write the file first and register its path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
		} else {
			File directory = Environment.getExternalStoragePublicDirectory(folder);
			directory.mkdirs();
			File file = new File(directory, name);
			copy(in, new FileOutputStream(file));
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		}
		Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// A refused insert becomes an IOException, so onHandleIntent sends ERROR.
		if (uri == null) {
			throw new IOException("The media store did not take " + name);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			copy(in, getContentResolver().openOutputStream(uri));
		}
		return uri;
	}

	/**
	 * Closes the output stream whether the copy succeeds or fails.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			HttpDownloader.copy(in, out, -1, null);
		} finally {
			out.close();
		}
	}
}
