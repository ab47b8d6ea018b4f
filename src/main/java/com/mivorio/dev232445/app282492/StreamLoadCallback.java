/*
 * Does the same work as the stream listener of Podcast9030, but for a Podcast9025 screen. It fills
 * the screen's track-info fields from an AudioItem and the StreamInfo its SHOUTCAST lookup
 * returned, then shows the track-info dialog. The loading dialog and progress indicator are
 * removed first. A null or empty result keeps only the item's title and an empty status block. A
 * real one appends the song title and builds a five-line status text. Artist, album and year are
 * always blanked, and the description always comes from the item. prepareTrackInfo, the showing
 * flag, resetTrackInfoRequest and showDialog run last.
 */
package com.mivorio.dev232445.app282492;

final class StreamLoadCallback implements MetadataCallback2
{
	final Podcast9025 activity;
	final AudioItem item;
	
	StreamLoadCallback(Podcast9025 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
		
	@Override
	public void onMetadata(StreamInfo streamInfo) {
		
		activity.removeDialog(Podcast9025.DIALOG_LOADING_INFO);
		activity.hideProgress();
		
		// The null check comes first, so a null result never reaches the getters. The empty
		// sentinel is a single shared instance, so == is used for it.
		if (streamInfo == null || streamInfo == StreamInfo.empty()) {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		else {
			String lineSeparator = System.getProperty("line.separator");
	
			// An empty song title, which is what the empty StreamInfo carries, leaves the title
			// without the two trailing separators.
			if (streamInfo.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streamInfo.getSongTitle();
			}
			else {
				activity.trackInfoTitle = item.getTitle();
			}
			
			StringBuilder sb = new StringBuilder();
		
			// Any nonzero status reads as online; 0 means the source is offline.
			sb.append(
				(streamInfo.getStatus() != 0) ? 
					activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline))
					.append(lineSeparator);
			
			// This one string takes two arguments, current then unique listeners, for example 12
			// and 9.
			sb.append(activity.getString(
				R.string.metadata_current_listeners, 
				Integer.valueOf(streamInfo.getCurrentListeners()), 
				Integer.valueOf(streamInfo.getUniqueListeners())))
				.append(lineSeparator);
				
			sb.append(activity.getString(
				R.string.metadata_peak_listeners, 
				Integer.valueOf(streamInfo.getPeakListeners())))
				.append(lineSeparator);
			
			sb.append(activity.getString(
				R.string.metadata_max_listeners, 
				Integer.valueOf(streamInfo.getMaxListeners())))
				.append(lineSeparator);
				
			// The bitrate line gets no trailing separator, so the text ends without an empty line.
			sb.append(activity.getString(
				R.string.metadata_bitrate,
				Integer.valueOf(streamInfo.getBitrate())));
			
			activity.trackInfoShoutcast = sb.toString();			
		}
		
		// These are cleared on both paths because a stream gives no tag data, and values left from
		// an earlier track would otherwise show.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		
		// Each field is assigned before this point on every path, so the dialog only ever sees
		// values for this item.
		activity.prepareTrackInfo();
		activity.showingTrackInfo = true;
		activity.resetTrackInfoRequest();
		activity.showDialog(Podcast9025.DIALOG_TRACK_INFO);
	}
}
