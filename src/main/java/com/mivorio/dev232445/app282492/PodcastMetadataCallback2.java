package com.mivorio.dev232445.app282492;

final class PodcastMetadataCallback2
  implements MetadataCallback2
{
  final Podcast9031 podcast;
  final AudioItem item;

  PodcastMetadataCallback2(Podcast9031 paramPodcast9031, AudioItem paramAudioItem)
  {
    podcast = paramPodcast9031;
    item = paramAudioItem;
  }

  @Override
  public final void onStreamInfo(StreamInfo paramStreamInfo)
  {
    podcast.removeDialog(3);
    Podcast9031.access$4200(podcast);
    if ((paramStreamInfo != null) && (paramStreamInfo != StreamInfo.empty()))
    {
      String str1 = System.getProperty("line.separator");
      if (paramStreamInfo.getSongTitle().length() > 0)
        podcast.infoTitle = item.getTitle() + str1 + str1 + paramStreamInfo.getSongTitle();
      else
        podcast.infoTitle = item.getTitle();
      podcast.infoStreamStatus = new StringBuilder()
        .append(paramStreamInfo.getStatus() != 0 ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline)).append(str1)
        .append(podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(paramStreamInfo.getCurrentListeners()), Integer.valueOf(paramStreamInfo.getUniqueListeners()))).append(str1)
        .append(podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(paramStreamInfo.getPeakListeners()))).append(str1)
        .append(podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(paramStreamInfo.getMaxListeners()))).append(str1)
        .append(podcast.getString(R.string.metadata_bitrate, Integer.valueOf(paramStreamInfo.getBitrate()))).toString();
    }
    else
    {
      podcast.infoTitle = item.getTitle();
      podcast.infoStreamStatus = "";
    }
    podcast.infoArtist = "";
    podcast.infoAlbum = "";
    podcast.infoGenre = "";
    podcast.infoDescription = item.getDescription();
    Podcast9031.access$4600(podcast);
    podcast.trackInfoShowing = true;
    Podcast9031.access$4900(podcast);
    podcast.showDialog(2);
  }
}
