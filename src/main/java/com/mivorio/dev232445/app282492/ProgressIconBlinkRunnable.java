package com.mivorio.dev232445.app282492;

final class ProgressIconBlinkRunnable
  implements Runnable
{
  final Podcast9031 podcast;

  ProgressIconBlinkRunnable(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void run()
  {
    if (podcast.blinkView != null)
    {
      if (podcast.blinkVisible)
        podcast.blinkView.setVisibility(0);
      else
        podcast.blinkView.setVisibility(4);
      podcast.blinkVisible = !podcast.blinkVisible;
    }
  }
}
