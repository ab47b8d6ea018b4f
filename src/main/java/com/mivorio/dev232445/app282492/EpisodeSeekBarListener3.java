package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

final class EpisodeSeekBarListener3
  implements SeekBar.OnSeekBarChangeListener
{
  final Podcast9030_Episode episode;

  EpisodeSeekBarListener3(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if ((paramBoolean) && (episode.audioService != null))
    {
      // Only seek the service when it is playing this episode
      if ((episode.playlist != null) && (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) && (episode.audioService.getCurrentTrackIndex() == episode.currentTrack))
        episode.audioService.seekTo(paramInt);
      episode.setCurrentTime(FormatUtils.formatTime(paramInt));
      if (episode.cacheService != null)
        episode.cacheService.setSavedPosition(episode.getCurrentUri(), paramInt);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
