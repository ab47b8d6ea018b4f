package com.mivorio.dev232445.app282492;

final class MetadataLoadCallback
  implements TrackInfoListener
{
  final Podcast9031 podcast;
  final AudioItem item;

  MetadataLoadCallback(Podcast9031 paramPodcast9031, AudioItem paramAudioItem)
  {
    podcast = paramPodcast9031;
    item = paramAudioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    podcast.removeDialog(3);
    podcast.hideProgress();
    podcast.trackInfoTitle = item.getTitle();
    if (paramTrackInfo != null)
    {
      podcast.trackInfoArtist = paramTrackInfo.getArtist();
      podcast.trackInfoAlbum = paramTrackInfo.getAlbum();
      podcast.trackInfoYear = paramTrackInfo.getYear();
    }
    else
    {
      podcast.trackInfoArtist = "";
      podcast.trackInfoAlbum = "";
      podcast.trackInfoYear = "";
    }
    podcast.trackInfoShoutcast = "";
    podcast.trackInfoDescription = item.getDescription();
    podcast.prepareTrackInfo();
    podcast.showingTrackInfo = true;
    podcast.resetTrackInfoRequest();
    podcast.showDialog(2);
  }
}
