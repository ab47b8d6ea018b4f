package com.mivorio.dev232445.app282492;

import android.os.SystemClock;

// Passes a download's progress to its FileDownloader, at most once a second and at the end; carries its cancel flag.
final class ProgressReporter {
	private final FileDownloader downloader;
	private final String fromUri;
	private long lastReport = -1;
	volatile boolean cancelled;

	ProgressReporter(FileDownloader downloader, String fromUri) {
		this.downloader = downloader;
		this.fromUri = fromUri;
	}

	final void onProgress(long bytes, long total) {
		long now = SystemClock.elapsedRealtime();
		if (lastReport < 0 || now - lastReport >= 1000 || bytes == total) {
			lastReport = now;
			downloader.broadcastProgress(fromUri, bytes, total);
		}
	}
}
