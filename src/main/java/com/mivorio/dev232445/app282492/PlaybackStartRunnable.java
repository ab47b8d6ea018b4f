package com.mivorio.dev232445.app282492;

final class PlaybackStartRunnable implements Runnable
{
    final Podcast9026 podcast;
    final AudioItem item;
    PlaybackStartRunnable(Podcast9026 podcast, AudioItem audioitem)
    {
        this.podcast = podcast;
        this.item = audioitem;
    }

    public final void run()
    {
        podcast.removeDialog(3);
        podcast.hideRefreshProgress();
        podcast.resetTrackInfoRequest();
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.prepareTrackInfo();
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
    }
}
