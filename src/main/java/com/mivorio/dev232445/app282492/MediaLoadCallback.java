package com.mivorio.dev232445.app282492;

final class MediaLoadCallback
  implements Runnable
{
  final Podcast9030 podcast;

  MediaLoadCallback(Podcast9030 paramPodcast9030)
  {
    podcast = paramPodcast9030;
  }

  @Override
  public final void run()
  {
    if (podcast.currentTimeView != null)
    {
      if (podcast.autoPlayPending)
        podcast.currentTimeView.setVisibility(0);
      else
        podcast.currentTimeView.setVisibility(4);
      podcast.autoPlayPending = !podcast.autoPlayPending;
    }
  }
}
