package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeActionClickListener3
  implements View.OnClickListener
{
  final Podcast9030_Episode episode;

  private EpisodeActionClickListener3(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  EpisodeActionClickListener3(Podcast9030_Episode paramPodcast9030_Episode, byte paramByte)
  {
    this(paramPodcast9030_Episode);
  }

  @Override
  public final void onClick(View paramView)
  {
    episode.playWithMode(episode.playMode);
  }
}
