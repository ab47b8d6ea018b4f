/*
 * Receives stream metadata for an item and shows the track info dialog on a Podcast9027 screen.
 * With no metadata, or the empty StreamInfo, the title is the item's own and the stream text is
 * blank. Otherwise it builds a five-line stream summary from string resources, and when a song
 * title is present it appends it to the item title after a blank line. Artist, album and year are
 * always blanked, and the description always comes from the item.
 */
package com.mivorio.dev232445.app282492;

final class StreamInfoResultHandler implements MetadataCallback2
{
    final Podcast9027 podcast;
    final AudioItem item;
    StreamInfoResultHandler(Podcast9027 podcast, AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

	@Override
    public final void onMetadata(StreamInfo streamInfo)
    {
        podcast.removeDialog(Podcast9027.DIALOG_GETTRACKINFO);
        podcast.hideRefreshProgress();
        // The empty check compares by reference with StreamInfo.empty(), so only that exact
        // instance counts as empty.
        if(streamInfo == null || streamInfo == StreamInfo.empty())
        {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else
        {
            // Lines are joined with the platform line separator, which is a newline on Android.
            String lineSeparator = System.getProperty("line.separator");
            if(streamInfo.getSongTitle().length() > 0)
            {
                // Example: item title Radio and song title Tune give Radio, a blank line, then
                // Tune.
                StringBuilder titleBuilder = (new StringBuilder()).append(item.getTitle()).append(lineSeparator).append(lineSeparator);
                String status;
                String currentListeners;
                String peakListeners;
                String maxListeners;
                String bitrate;
                // Any nonzero status counts as online; only 0 counts as offline.
                if(streamInfo.getStatus() != 0)
                    status = podcast.getString(R.string.metadata_status_online);
                else
                    status = podcast.getString(R.string.metadata_status_offline);
                // This resource takes two arguments: current listeners first, then unique
                // listeners.
                currentListeners = podcast.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())
                });
                peakListeners = podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streamInfo.getPeakListeners())
                });
                maxListeners = podcast.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streamInfo.getMaxListeners())
                });
                bitrate = podcast.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streamInfo.getBitrate())
                });
                // The summary is status, listeners, peak, max and bitrate, one per line, with no
                // separator after the bitrate line.
                podcast.trackInfoShoutcast = (new StringBuilder()).append(status).append(lineSeparator).append(currentListeners).append(lineSeparator).append(peakListeners).append(lineSeparator).append(maxListeners).append(lineSeparator).append(bitrate).toString();
                titleBuilder.append(streamInfo.getSongTitle());
                podcast.trackInfoTitle = titleBuilder.toString();
            } else
            {
                // Without a song title the same summary is built, but the title stays the item's
                // own.
                String status;
                String currentListeners;
                String peakListeners;
                String maxListeners;
                String bitrate;
                if(streamInfo.getStatus() != 0)
                    status = podcast.getString(R.string.metadata_status_online);
                else
                    status = podcast.getString(R.string.metadata_status_offline);
                currentListeners = podcast.getString(R.string.metadata_current_listeners, new Object[] {
                    Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())
                });
                peakListeners = podcast.getString(R.string.metadata_peak_listeners, new Object[] {
                    Integer.valueOf(streamInfo.getPeakListeners())
                });
                maxListeners = podcast.getString(R.string.metadata_max_listeners, new Object[] {
                    Integer.valueOf(streamInfo.getMaxListeners())
                });
                bitrate = podcast.getString(R.string.metadata_bitrate, new Object[] {
                    Integer.valueOf(streamInfo.getBitrate())
                });
                podcast.trackInfoShoutcast = (new StringBuilder()).append(status).append(lineSeparator).append(currentListeners).append(lineSeparator).append(peakListeners).append(lineSeparator).append(maxListeners).append(lineSeparator).append(bitrate).toString();
                podcast.trackInfoTitle = item.getTitle();
            }
        }
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        // The dialog opens last, after the fields are filled, prepareTrackInfo runs and the
        // request is reset.
        podcast.prepareTrackInfo();
        podcast.showingTrackInfo = true;
        podcast.resetTrackInfoRequest();
        podcast.showDialog(Podcast9027.DIALOG_DISPLAYTRACKINFO);
    }
}
