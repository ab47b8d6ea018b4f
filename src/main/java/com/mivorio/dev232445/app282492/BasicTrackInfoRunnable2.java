/*
 * Shows the track info dialog for an item using only the item's own title and description. It
 * closes the loading dialog and the progress indicator, clears the pending request, blanks the
 * artist, album, year and stream fields, then opens the info dialog.
 */
package com.mivorio.dev232445.app282492;

final class BasicTrackInfoRunnable2 implements Runnable
{
    final Podcast9026 podcast;
    final AudioItem item;
    BasicTrackInfoRunnable2(Podcast9026 podcast, AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

    public final void run()
    {
        podcast.removeDialog(Podcast9026.DIALOG_GETTING_TRACK_INFO);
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
        podcast.showDialog(Podcast9026.DIALOG_TRACK_INFO);
    }
}
