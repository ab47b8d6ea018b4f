/*
 * Shows the track info dialog for one item using only its title and description, and clears the
 * artist, album, year and stream fields. It closes the wait dialog and progress and resets the
 * request before prepareTrackInfo. It sets showingTrackInfo before showDialog.
 */
package com.mivorio.dev232445.app282492;

final class PlaylistTrackInfoUpdater implements Runnable {
    PlaylistTrackInfoUpdater(Podcast9029 podcast, AudioItem item) {
        super();
        this.podcast = podcast;
        this.item = item;
    }

    public final void run() {
        this.podcast.removeDialog(Podcast9029.DIALOG_TRACK_INFO_WAIT);
        this.podcast.hideProgress();
        this.podcast.resetTrackInfoRequest();
        this.podcast.trackInfoTitle = this.item.getTitle();
        this.podcast.trackInfoArtist = "";
        this.podcast.trackInfoAlbum = "";
        this.podcast.trackInfoYear = "";
        this.podcast.trackInfoShoutcast = "";
        this.podcast.trackInfoDescription = this.item.getDescription();
        this.podcast.prepareTrackInfo();
        this.podcast.showingTrackInfo = true;
        this.podcast.showDialog(Podcast9029.DIALOG_TRACK_INFO);
        return;
    }

    final Podcast9029 podcast;
    final AudioItem item;
}
