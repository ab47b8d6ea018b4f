package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodePlayClickListener2
  implements View.OnClickListener
{
  final Podcast9030_Episode episode;

  private EpisodePlayClickListener2(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  EpisodePlayClickListener2(Podcast9030_Episode paramPodcast9030_Episode, byte paramByte)
  {
    this(paramPodcast9030_Episode);
  }

  @Override
  public final void onClick(View paramView)
  {
    episode.pausePlayback();
  }
}
