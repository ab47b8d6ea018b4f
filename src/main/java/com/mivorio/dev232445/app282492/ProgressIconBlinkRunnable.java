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
    if (podcast.timeCurrentView != null)
    {
      if (podcast.unusedFlag)
        podcast.timeCurrentView.setVisibility(0);
      else
        podcast.timeCurrentView.setVisibility(4);
      podcast.unusedFlag = !podcast.unusedFlag;
    }
  }
}
