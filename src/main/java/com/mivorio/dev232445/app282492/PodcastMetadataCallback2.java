/*
 * Shows stream metadata for an item on Podcast9031. With usable info, it appends the song title to
 * the item title and builds a five-line block with online status, listener counts and bitrate.
 * With null or empty info, only the item title is shown. Artist, album and year are always blanked
 * before dialog 2 is shown.
 */
package com.mivorio.dev232445.app282492;

final class PodcastMetadataCallback2
  implements MetadataCallback2
{
  final Podcast9031 podcast;
  final AudioItem item;

  PodcastMetadataCallback2(Podcast9031 podcast9031, AudioItem audioItem)
  {
    podcast = podcast9031;
    item = audioItem;
  }

  @Override
  public final void onMetadata(StreamInfo info)
  {
    podcast.removeDialog(3);
    podcast.hideProgress();
    // The empty check compares by reference, so only the shared empty instance counts as no data.
    if ((info != null) && (info != StreamInfo.empty()))
    {
      String newline = System.getProperty("line.separator");
      // Example: item title "Show" and song "Track" give "Show", an empty line, then "Track"; an
      // empty song title leaves just "Show".
      if (info.getSongTitle().length() > 0)
        podcast.trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
      else
        podcast.trackInfoTitle = item.getTitle();
      podcast.trackInfoShoutcast = new StringBuilder()
        .append(info.getStatus() != 0 ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline)).append(newline)
        .append(podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()))).append(newline)
        .append(podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners()))).append(newline)
        .append(podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners()))).append(newline)
        .append(podcast.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate()))).toString();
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
