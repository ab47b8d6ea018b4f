/*
 * Scrolls the given view to the vertical offset stored on Podcast9030, with the horizontal offset
 * at 0; the offset is read when the task runs, not when it is built.
 */
package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4
  implements Runnable
{
  final Podcast9030 podcast;
  final ScrollView scrollView;

  ScrollToPositionRunnable4(Podcast9030 podcast9030, ScrollView view)
  {
    podcast = podcast9030;
    scrollView = view;
  }

  @Override
  public final void run()
  {
    scrollView.scrollTo(0, podcast.trackInfoScrollY);
  }
}
