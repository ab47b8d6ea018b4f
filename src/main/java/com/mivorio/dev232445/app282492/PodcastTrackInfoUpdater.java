package com.mivorio.dev232445.app282492;

final class PodcastTrackInfoUpdater implements Runnable {
    PodcastTrackInfoUpdater(Podcast9028 podcast, AudioItem item) {
        super();
        this.podcast = podcast;
        this.item = item;
    }

    public final void run() {
        this.podcast.removeDialog(3);
        Podcast9028.clearTrackInfo(this.podcast);
        Podcast9028.updateDialogState(this.podcast);
        this.podcast.trackInfoTitle = this.item.getTitle();
        this.podcast.trackInfoArtist = "";
        this.podcast.trackInfoAlbum = "";
        this.podcast.trackInfoYear = "";
        this.podcast.trackInfoShoutcast = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        Podcast9028.bindTrackInfo(this.podcast);
        this.podcast.showingTrackInfo = true;
        this.podcast.showDialog(2);
        return;
    }

    final Podcast9028 podcast;
    final AudioItem item;
}
