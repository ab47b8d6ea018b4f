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
    Podcast9031.access$4200(podcast);
    podcast.infoTitle = item.getTitle();
    if (paramTrackInfo != null)
    {
      podcast.infoArtist = paramTrackInfo.getArtist();
      podcast.infoAlbum = paramTrackInfo.getAlbum();
      podcast.infoGenre = paramTrackInfo.getGenre();
    }
    else
    {
      podcast.infoArtist = "";
      podcast.infoAlbum = "";
      podcast.infoGenre = "";
    }
    podcast.infoStreamStatus = "";
    podcast.infoDescription = item.getDescription();
    Podcast9031.access$4600(podcast);
    podcast.trackInfoShowing = true;
    Podcast9031.access$4900(podcast);
    podcast.showDialog(2);
  }
}
