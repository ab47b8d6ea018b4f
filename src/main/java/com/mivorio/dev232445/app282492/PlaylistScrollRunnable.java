/*
 * Scrolls the given view to the vertical offset stored on Podcast9031, with the horizontal offset
 * at 0; the offset is read when the task runs, not when it is built.
 */
package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class PlaylistScrollRunnable
  implements Runnable
{
  final Podcast9031 podcast;
  final ScrollView scrollView;

  PlaylistScrollRunnable(Podcast9031 podcast9031, ScrollView view)
  {
    podcast = podcast9031;
    scrollView = view;
  }

  @Override
  public final void run()
  {
    scrollView.scrollTo(0, podcast.trackInfoScrollY);
  }
}
