/*
 * Periodic task that moves the episode seek bar and time text to the service's position while the
 * service plays or pauses this episode. It reposts itself every second only while playing, so a
 * pause ends the loop after one update.
 */
package com.mivorio.dev232445.app282492;

final class EpisodeProgressUpdater
  implements Runnable
{
  final Podcast9030_Episode episode;

  EpisodeProgressUpdater(Podcast9030_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void run()
  {
    if ((episode.seekBar != null) && (episode.audioService != null) && ((episode.audioService.isPlaying()) || (episode.audioService.isPaused())))
    {
      if ((episode.playlist != null) && (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) && (episode.audioService.getCurrentTrackIndex() == episode.currentTrack))
      {
        int position = episode.audioService.getPosition();
        // A zero or negative position shows 0:00 with the bar at the start.
        if (position > 0)
        {
          episode.seekBar.setProgress(position);
          episode.setCurrentTime(FormatUtils.formatTime(position));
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
