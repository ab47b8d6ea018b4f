/*
 * Reads a track's metadata off the main thread with MediaMetadataRetriever and delivers it to a
 * listener on the main thread. A remote URI is set with an empty header map and any other URI as a
 * plain path. Any runtime failure yields TrackInfo.empty(). Cancelling drops the listener, so no
 * result is delivered after a cancel.
 */
package com.mivorio.dev232445.app282492;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

public final class FileInfoTask extends
		AsyncTask<String, Void, TrackInfo> implements
		CancellableTask {
	private TrackInfoListener listener;

	public FileInfoTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onCancelled() {
		listener = null;
	}

	@Override
	protected final TrackInfo doInBackground(String... params) {
		return extractMetadata(params[0]);
	}

	// uri: a file's path or an http(s) URL
	private static TrackInfo extractMetadata(String uri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				retriever.setDataSource(uri, new HashMap<String, String>());
			}
			else {
				retriever.setDataSource(uri);
			}
			return MetadataLoadTask.readMetadata(retriever);
		}
		catch (RuntimeException e) {
			e.printStackTrace();
		}
		finally {
			// release runs after success and failure alike, so the retriever is freed in both
			// cases.
			try {
				retriever.release();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return TrackInfo.empty();
	}

	@Override
	protected final void onPostExecute(TrackInfo track) {
		if (!isCancelled() && listener != null) {
			listener.onTrackInfo(track);
		}
	}

}
