/*
 * Fills the Podcast9029 track info fields from a looked-up TrackInfo and shows the track info
 * dialog. The title and description come from the item in every case. Artist, album and year come
 * from info, or are empty when info is null, and the stream field is cleared each time.
 */
package com.mivorio.dev232445.app282492;

final class TrackInfoCallback4 implements TrackInfoListener {
    TrackInfoCallback4(Podcast9029 podcast9029, AudioItem item) {
        super();
        this.podcast = podcast9029;
        this.item = item;
    }

    public final void onTrackInfo(TrackInfo info) {
        this.podcast.removeDialog(Podcast9029.DIALOG_TRACK_INFO_WAIT);
        this.podcast.hideProgress();
        this.podcast.trackInfoTitle = this.item.getTitle();
        if(info != null) {
            this.podcast.trackInfoArtist = info.getArtist();
            this.podcast.trackInfoAlbum = info.getAlbum();
            this.podcast.trackInfoYear = info.getYear();
        }
        else {
            this.podcast.trackInfoArtist = "";
            this.podcast.trackInfoAlbum = "";
            this.podcast.trackInfoYear = "";
        }
        this.podcast.trackInfoShoutcast = "";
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
