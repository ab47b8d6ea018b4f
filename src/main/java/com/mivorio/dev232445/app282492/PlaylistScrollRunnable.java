package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class PlaylistScrollRunnable
  implements Runnable
{
  final Podcast9031 podcast;
  final ScrollView scrollView;

  PlaylistScrollRunnable(Podcast9031 paramPodcast9031, ScrollView paramScrollView)
  {
    podcast = paramPodcast9031;
    scrollView = paramScrollView;
  }

  @Override
  public final void run()
  {
    scrollView.scrollTo(0, podcast.trackInfoScrollY);
  }
}
