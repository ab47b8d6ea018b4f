package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4
  implements Runnable
{
  final Podcast9030 podcast;
  final ScrollView scrollView;

  ScrollToPositionRunnable4(Podcast9030 paramPodcast9030, ScrollView paramScrollView)
  {
    podcast = paramPodcast9030;
    scrollView = paramScrollView;
  }

  @Override
  public final void run()
  {
    scrollView.scrollTo(0, podcast.trackInfoScrollY);
  }
}
