/*
 * Shows track info for an item on Podcast9031. It removes dialog 3 and the progress indicator,
 * then fills artist, album and year from the result, or blanks them when the result is null. It
 * keeps the item's own title and description, marks the info as showing, resets the request and
 * shows dialog 2.
 */
package com.mivorio.dev232445.app282492;

final class MetadataLoadCallback
  implements TrackInfoListener
{
  final Podcast9031 podcast;
  final AudioItem item;

  MetadataLoadCallback(Podcast9031 podcast9031, AudioItem audioItem)
  {
    podcast = podcast9031;
    item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    podcast.removeDialog(3);
    podcast.hideProgress();
    podcast.trackInfoTitle = item.getTitle();
    if (info != null)
    {
      podcast.trackInfoArtist = info.getArtist();
      podcast.trackInfoAlbum = info.getAlbum();
      podcast.trackInfoYear = info.getYear();
    }
    else
    {
      podcast.trackInfoArtist = "";
      podcast.trackInfoAlbum = "";
      podcast.trackInfoYear = "";
    }
    podcast.trackInfoShoutcast = "";
    podcast.trackInfoDescription = item.getDescription();
    // prepareTrackInfo runs after every field is set, so it sees the final values.
    podcast.prepareTrackInfo();
    podcast.showingTrackInfo = true;
    podcast.resetTrackInfoRequest();
    podcast.showDialog(2);
  }
}
