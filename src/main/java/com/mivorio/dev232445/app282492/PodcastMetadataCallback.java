/*
 * Receives stream metadata for an item and fills the Podcast9029 track info fields before showing
 * the track info dialog. With no metadata it uses the item title alone; otherwise it appends the
 * song title and builds a multi-line status block.
 */
package com.mivorio.dev232445.app282492;

final class PodcastMetadataCallback implements MetadataCallback2 {
    PodcastMetadataCallback(Podcast9029 podcast9029, AudioItem item) {
        super();
        this.podcast = podcast9029;
        this.item = item;
    }

    public final void onMetadata(StreamInfo stream) {
        this.podcast.removeDialog(Podcast9029.DIALOG_TRACK_INFO_WAIT);
        this.podcast.hideProgress();
        // Both null and the StreamInfo.empty() instance, compared by reference, count as no
        // metadata.
        if(stream == null || stream == StreamInfo.empty()) {
            this.podcast.trackInfoTitle = this.item.getTitle();
            this.podcast.trackInfoShoutcast = "";
        }
        else {
            String crlf = System.getProperty("line.separator");
            if(stream.getSongTitle().length() > 0) {
                // Example: item title "Show" and song "Tune" give "Show", a blank line, then
                // "Tune", using the platform line separator twice.
                this.podcast.trackInfoTitle = this.item.getTitle() + crlf + crlf + stream.getSongTitle();
            }
            else {
                this.podcast.trackInfoTitle = this.item.getTitle();
            }
            StringBuilder builder = new StringBuilder();
            int status;
            // Any non-zero status counts as online.
            if(stream.getStatus() != 0) {
                status = R.string.metadata_status_online;
            }
            else {
                status = R.string.metadata_status_offline;
            }
            // The block has five lines: status, current and unique listeners, peak listeners, max
            // listeners and bitrate, each from a formatted string resource.
            builder.append(this.podcast.getString(status)).append(crlf).append(this.podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(stream.getCurrentListeners()), Integer.valueOf(stream.getUniqueListeners()))).append(crlf).append(this.podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(stream.getPeakListeners()))).append(crlf).append(this.podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(stream.getMaxListeners()))).append(crlf).append(this.podcast.getString(R.string.metadata_bitrate, Integer.valueOf(stream.getBitrate())));
            this.podcast.trackInfoShoutcast = builder.toString();
        }
        this.podcast.trackInfoArtist = "";
        this.podcast.trackInfoAlbum = "";
        this.podcast.trackInfoYear = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        this.podcast.prepareTrackInfo();
        this.podcast.showingTrackInfo = true;
        this.podcast.resetTrackInfoRequest();
        this.podcast.showDialog(Podcast9029.DIALOG_TRACK_INFO);
        return;
    }

    final AudioItem item;
    final Podcast9029 podcast;
}
