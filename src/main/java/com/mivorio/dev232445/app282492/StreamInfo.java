package com.mivorio.dev232445.app282492;

// a live stream's status as its SHOUTCAST server reports it (see StreamLoadTask)
public final class StreamInfo {
	private static final StreamInfo EMPTY = new StreamInfo("", 0, 0, 0, 0, 0, 0, "");

	private final String url;
	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	StreamInfo(String url, int currentListeners, int status, int peakListeners, int maxListeners,
			int uniqueListeners, int bitrate, String songTitle) {
		this.url = url;
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	// the one result of a failed load: callers compare with ==
	public static StreamInfo empty() {
		return EMPTY;
	}

	// the stream this status is of
	public final String getUrl() {
		return url;
	}

	public final int getCurrentListeners() {
		return currentListeners;
	}

	// 0: the stream's source is offline
	public final int getStatus() {
		return status;
	}

	public final int getPeakListeners() {
		return peakListeners;
	}

	public final int getMaxListeners() {
		return maxListeners;
	}

	public final int getUniqueListeners() {
		return uniqueListeners;
	}

	public final int getBitrate() {
		return bitrate;
	}

	public final String getSongTitle() {
		return songTitle;
	}
}
