/*
 * AsyncTask that reads track tags from an asset file descriptor on a background thread and
 * delivers a TrackInfo to a listener on the UI thread. The background step points a
 * MediaMetadataRetriever at the descriptor's slice and builds TrackInfo from its tags. It falls
 * back to TrackInfo.empty() when the descriptor is null or the retriever throws. Cancelling clears
 * the listener, and delivery also checks isCancelled, so a cancelled task reports nothing.
 */
package com.mivorio.dev232445.app282492;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataLoadTask extends
		AsyncTask<AssetFileDescriptor, Void, TrackInfo> implements
		CancellableTask {
	private TrackInfoListener listener;

	public MetadataLoadTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onCancelled() {
		listener = null;
	}

	@Override
	protected final TrackInfo doInBackground(AssetFileDescriptor... params) {
		return extractMetadata(params);
	}

	private static TrackInfo extractMetadata(AssetFileDescriptor... params) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Only the first descriptor is read, so params must hold at least one element.
		if (params[0] != null) {
			try {
				AssetFileDescriptor fd = params[0];
				// The start offset and length limit reading to the asset's own bytes within the
				// underlying file.
				retriever.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
				return readMetadata(retriever);
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
			finally {
				// The finally block releases the retriever on every path, including after a
				// successful return.
				try {
					retriever.release();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return TrackInfo.empty();
	}

	// the tags of the retriever's data source (FileInfoTask reads a file or URL the same way)
	static TrackInfo readMetadata(MediaMetadataRetriever retriever) {
		// Artist falls back to the album artist tag when the artist tag is null; the other fields
		// receive the raw tag strings, which may be null.
		return new TrackInfoBuilder()
				.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
				.setArtist((retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ? retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
				.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
				.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
				.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
				.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
				.build();
	}

	@Override
	protected final void onPostExecute(TrackInfo track) {
		if (!isCancelled() && listener != null) {
			listener.onTrackInfo(track);
		}
	}

}
