/*
 * Swaps dialog 3 for dialog 2, filled with the given item's track info, after hiding the refresh
 * spinner and resetting the pending request. showingTrackInfo is set true just before the dialog
 * is shown; the clear-flag listeners set it false again.
 */
package com.mivorio.dev232445.app282492;

final class PodcastTrackInfoUpdater implements Runnable {
    PodcastTrackInfoUpdater(Podcast9028 podcast, AudioItem item) {
        super();
        this.podcast = podcast;
        this.item = item;
    }

    public final void run() {
        this.podcast.removeDialog(3);
        this.podcast.hideRefreshSpinner();
        this.podcast.resetTrackInfoRequest();
        this.podcast.trackInfoTitle = this.item.getTitle();
        // Only title and description come from the item; the other fields are blanked so values
        // left from an earlier track do not appear.
        this.podcast.trackInfoArtist = "";
        this.podcast.trackInfoAlbum = "";
        this.podcast.trackInfoYear = "";
        this.podcast.trackInfoShoutcast = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        this.podcast.prepareTrackInfo();
        this.podcast.showingTrackInfo = true;
        this.podcast.showDialog(2);
        return;
    }

    final Podcast9028 podcast;
    final AudioItem item;
}
