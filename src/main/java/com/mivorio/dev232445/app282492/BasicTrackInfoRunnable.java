/*
 * Shows the track info dialog from the AudioItem alone. The loading dialog and refresh progress
 * are removed, title and description are copied, the other info fields are blanked, and only then
 * do prepareTrackInfo and the dialog run.
 */
package com.mivorio.dev232445.app282492;

final class BasicTrackInfoRunnable implements Runnable
{
    final Podcast9030 podcast;
    final AudioItem item;
    BasicTrackInfoRunnable(Podcast9030 podcast, AudioItem audioitem)
    {
        this.podcast = podcast;
        this.item = audioitem;
    }

    public final void run()
    {
        podcast.removeDialog(Podcast9030.LOAD_TRACK_INFO_DIALOG);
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
        podcast.showDialog(Podcast9030.TRACK_INFO_DIALOG);
    }
}
