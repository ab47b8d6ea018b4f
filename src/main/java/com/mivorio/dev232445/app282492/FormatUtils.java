package com.mivorio.dev232445.app282492;

import android.content.Context;

// Times, byte sizes and the download progress texts as the screens show them.
public final class FormatUtils {
	private static final String[] UNITS = {"B", "KB", "MB", "GB"};

	// a time in milliseconds as m:ss, or h:mm:ss from an hour on
	public static String formatTime(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	public static String formatByteSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format("%.1f %s", size, UNITS[unit]);
	}

	// fmt takes the downloaded and the total size (%1$s, %2$s)
	public static String formatProgress(Context context, long done, long total, String fmt) {
		return String.format(fmt, formatByteSize(done), formatByteSize(total));
	}

	// fmt takes the downloaded size (%1$s), for a download of unknown length
	public static String formatProgress(Context context, long done, String fmt) {
		return String.format(fmt, formatByteSize(done));
	}
}
