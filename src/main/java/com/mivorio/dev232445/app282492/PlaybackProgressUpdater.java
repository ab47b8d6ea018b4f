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
          Podcast9031.access$5400(podcast, Podcast9031.access$2800(i));
        }
        else
        {
          podcast.seekBar.setProgress(i);
          Podcast9031.access$5400(podcast, "0:00");
        }
        if (podcast.audioService.isPlaying())
          podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
      }
      else
      {
        Podcast9031.access$3000();
      }
    }
  }
}
