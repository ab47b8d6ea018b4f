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
  public final void onMetadata(StreamInfo paramStreamInfo)
  {
    podcast.removeDialog(3);
    podcast.hideProgress();
    if ((paramStreamInfo != null) && (paramStreamInfo != StreamInfo.empty()))
    {
      String str1 = System.getProperty("line.separator");
      if (paramStreamInfo.getSongTitle().length() > 0)
        podcast.trackInfoTitle = item.getTitle() + str1 + str1 + paramStreamInfo.getSongTitle();
      else
        podcast.trackInfoTitle = item.getTitle();
      podcast.trackInfoShoutcast = new StringBuilder()
        .append(paramStreamInfo.getStatus() != 0 ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline)).append(str1)
        .append(podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(paramStreamInfo.getCurrentListeners()), Integer.valueOf(paramStreamInfo.getUniqueListeners()))).append(str1)
        .append(podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(paramStreamInfo.getPeakListeners()))).append(str1)
        .append(podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(paramStreamInfo.getMaxListeners()))).append(str1)
        .append(podcast.getString(R.string.metadata_bitrate, Integer.valueOf(paramStreamInfo.getBitrate()))).toString();
    }
    else
    {
      podcast.trackInfoTitle = item.getTitle();
      podcast.trackInfoShoutcast = "";
    }
    podcast.trackInfoArtist = "";
    podcast.trackInfoAlbum = "";
    podcast.trackInfoYear = "";
    podcast.trackInfoDescription = item.getDescription();
    podcast.prepareTrackInfo();
    podcast.showingTrackInfo = true;
    podcast.resetTrackInfoRequest();
    podcast.showDialog(2);
  }
}
