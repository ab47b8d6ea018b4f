package com.mivorio.dev232445.app282492;

/**
 * Fills the track-info fields from the fetched metadata and opens the info dialog, after removing
 * the progress dialog.
 */
final class MetadataResultHandler implements TrackInfoListener
{
    final Podcast9026 podcast;
    final AudioItem item;
    MetadataResultHandler(Podcast9026 podcast, AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

	@Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        podcast.removeDialog(Podcast9026.DIALOG_GETTING_TRACK_INFO);
        podcast.hideRefreshProgress();
        podcast.trackInfoTitle = item.getTitle();
        if(trackInfo != null)
        {
            podcast.trackInfoArtist = trackInfo.getArtist();
            podcast.trackInfoAlbum = trackInfo.getAlbum();
            podcast.trackInfoYear = trackInfo.getYear();
        } else
        {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        podcast.showingTrackInfo = true;
        podcast.resetTrackInfoRequest();
        podcast.showDialog(Podcast9026.DIALOG_TRACK_INFO);
    }
}
