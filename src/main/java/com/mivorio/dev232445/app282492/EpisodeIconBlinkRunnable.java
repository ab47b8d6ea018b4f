package com.mivorio.dev232445.app282492;

final class EpisodeIconBlinkRunnable
  implements Runnable
{
  final Podcast9030_Episode episode;

  EpisodeIconBlinkRunnable(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  @Override
  public final void run()
  {
    if (episode.currentTimeText != null)
    {
      if (episode.cacheFlag)
        episode.currentTimeText.setVisibility(0);
      else
        episode.currentTimeText.setVisibility(4);
      episode.cacheFlag = !episode.cacheFlag;
    }
  }
}
