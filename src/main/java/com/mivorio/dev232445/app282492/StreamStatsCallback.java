/*
 * Takes stream metadata for an audio item, fills the podcast's track-info fields with the title,
 * current song and listener figures, then opens the track-info dialog.
 */
package com.mivorio.dev232445.app282492;

final class StreamStatsCallback implements MetadataCallback2
{
	final Podcast9028 podcast;
	final AudioItem item;
	
	StreamStatsCallback(Podcast9028 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void onMetadata(StreamInfo info)
	{
		// Dialog 3 and the refresh spinner are dismissed first, whether or not metadata arrived.
		podcast.removeDialog(3);
		podcast.hideRefreshSpinner();
		
		// A null result, or the instance returned by empty() (compared by reference), falls back
		// to the item title alone with blank statistics.
		if ((info != null) && (info != StreamInfo.empty()))
		{
			String description = "";
			String endl = System.getProperty("line.separator");
			
			if (info.getSongTitle().length() > 0)
			{
				description = info.getSongTitle();
				
				// Two separators leave a blank line between item title and song, e.g.
				// "Show\n\nSong" on Android.
				podcast.trackInfoTitle = item.getTitle() + endl + endl + description;
			}
			else
			{
				podcast.trackInfoTitle = item.getTitle();
			}
			
			String status;
			
			// Any nonzero status reads as online; only 0 reads as offline.
			if (info.getStatus() != 0)
			{
				status = podcast.getString(R.string.metadata_status_online);
			}
			else
			{
				status = podcast.getString(R.string.metadata_status_offline);
			}
			
			String currentLabel = podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()));
			String peakLabel = podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners()));
			String maxLabel = podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners()));
			String bitrateLabel = podcast.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()));
			
			// Five lines: status, current and unique listeners, peak, max, bitrate.
			podcast.trackInfoShoutcast = status + endl + currentLabel + endl + peakLabel + endl + maxLabel + endl + bitrateLabel;
		}
		else
		{
			podcast.trackInfoTitle = item.getTitle();
			podcast.trackInfoShoutcast = "";
		}
		
		// Artist, album and year are cleared on both paths.
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoDescription = item.getDescription();
		
		// Runs only after every field is assigned, and dialog 2 is shown last.
		podcast.prepareTrackInfo();
		
		podcast.showingTrackInfo = true;
		
		podcast.resetTrackInfoRequest();
		
		podcast.showDialog(2);
	}
}
