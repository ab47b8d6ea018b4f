/*
 * Handles the tag lookup for a non-stream track on a Podcast9030 screen. It closes the loading
 * dialog and spinner, sets the title and description from the AudioItem, and sets artist, album
 * and year from the TrackInfo, or blanks them when the lookup gave null. It empties the stream
 * status text, then prepares and shows the track-info dialog.
 */
package com.mivorio.dev232445.app282492;

final class TrackInfoLoadListener implements TrackInfoListener
{
    final Podcast9030 podcast;
    final AudioItem item;
    TrackInfoLoadListener(Podcast9030 podcast, AudioItem audioitem)
    {
        this.podcast = podcast;
        this.item = audioitem;
    }

	@Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        podcast.removeDialog(Podcast9030.LOAD_TRACK_INFO_DIALOG);
        podcast.hideRefreshProgress();
        podcast.trackInfoTitle = item.getTitle();
        // A null TrackInfo means the lookup found nothing; blank strings keep an earlier track's
        // tags from showing.
        if(trackinfo != null)
        {
            podcast.trackInfoArtist = trackinfo.getArtist();
            podcast.trackInfoAlbum = trackinfo.getAlbum();
            podcast.trackInfoYear = trackinfo.getYear();
        } else
        {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        // Always cleared here, because only a live stream's listener fills this field.
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        podcast.showingTrackInfo = true;
        podcast.resetTrackInfoRequest();
        podcast.showDialog(Podcast9030.TRACK_INFO_DIALOG);
    }
}
