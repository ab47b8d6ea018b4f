package com.mivorio.dev232445.app282492;

final class MetadataResetRunnable
  implements Runnable
{
  final Podcast9031 podcast;
  final AudioItem item;

  MetadataResetRunnable(Podcast9031 paramPodcast9031, AudioItem paramAudioItem)
  {
    podcast = paramPodcast9031;
    item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    podcast.removeDialog(3);
    Podcast9031.access$4200(podcast);
    Podcast9031.access$4900(podcast);
    podcast.infoTitle = item.getTitle();
    podcast.infoArtist = "";
    podcast.infoAlbum = "";
    podcast.infoGenre = "";
    podcast.infoStreamStatus = "";
    podcast.infoDescription = item.getDescription();
    Podcast9031.access$4600(podcast);
    podcast.trackInfoShowing = true;
    podcast.showDialog(2);
  }
}
