/*
 * Fallback that shows the track-info dialog with only the item's title and description, blanking
 * artist, album, year and stream fields. Unlike the callbacks, it resets the request before
 * filling the fields.
 */
package com.mivorio.dev232445.app282492;

final class MetadataResetRunnable
  implements Runnable
{
  final Podcast9031 podcast;
  final AudioItem item;

  MetadataResetRunnable(Podcast9031 podcast9031, AudioItem audioItem)
  {
    podcast = podcast9031;
    item = audioItem;
  }

  @Override
  public final void run()
  {
    podcast.removeDialog(3);
    podcast.hideProgress();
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
