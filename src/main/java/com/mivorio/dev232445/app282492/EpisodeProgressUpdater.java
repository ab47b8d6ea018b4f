package com.mivorio.dev232445.app282492;

final class EpisodeProgressUpdater
  implements Runnable
{
  final Podcast9030_Episode episode;

  EpisodeProgressUpdater(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  @Override
  public final void run()
  {
    if ((episode.seekBar != null) && (episode.audioService != null) && ((episode.audioService.isPlaying()) || (episode.audioService.isPaused())))
    {
      if ((episode.playlist != null) && (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) && (episode.audioService.getCurrentTrackIndex() == episode.currentTrack))
      {
        int m = episode.audioService.getPosition();
        if (m > 0)
        {
          episode.seekBar.setProgress(m);
          episode.setCurrentTime(FormatUtils.formatTime(m));
        }
        else
        {
          episode.seekBar.setProgress(0);
          episode.setCurrentTime("0:00");
        }
      }
      if (episode.audioService.isPlaying())
        episode.seekBar.postDelayed(episode.progressUpdater, 1000L);
    }
  }
}
