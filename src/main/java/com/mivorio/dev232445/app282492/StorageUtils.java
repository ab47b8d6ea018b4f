package com.mivorio.dev232445.app282492;

import android.os.Environment;

// Checks on the external storage, where the cache and ringtone files lie.
final class StorageUtils {
	private StorageUtils() {
	}

	static boolean isStorageReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	static boolean isStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
