package com.mivorio.dev232445.app282492;

final class PlaybackProgressUpdater
  implements Runnable
{
  final Podcast9031 podcast;

  PlaybackProgressUpdater(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void run()
  {
    if (podcast.audioService != null)
    {
      if (podcast.seekBar != null)
      {
        int i = podcast.audioService.getPosition();
        if (i != -1)
        {
          podcast.seekBar.setProgress(i);
          podcast.setTimeCurrentText(Podcast9031.formatTime(i));
        }
        else
        {
          podcast.seekBar.setProgress(i);
          podcast.setTimeCurrentText("0:00");
        }
        if (podcast.audioService.isPlaying())
          podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
      }
      else
      {
        podcast.updatePlaybackControls();
      }
    }
  }
}
