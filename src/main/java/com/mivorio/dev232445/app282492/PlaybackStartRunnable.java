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
        Podcast9026.access$4200(podcast);
        Podcast9026.access$4900(podcast);
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        Podcast9026.access$4600(podcast);
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
    }
}
