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
    if (episode.blinkView != null)
    {
      if (episode.blinkVisible)
        episode.blinkView.setVisibility(0);
      else
        episode.blinkView.setVisibility(4);
      episode.blinkVisible = !episode.blinkVisible;
    }
  }
}
