/*
 * Each run flips the current-time view, showing it when timeVisible is true and hiding it
 * otherwise, then inverts the flag, so repeated runs make it blink.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class BlinkRunnable2
  implements Runnable
{
  final Podcast9030 podcast;

  BlinkRunnable2(Podcast9030 podcast9030)
  {
    podcast = podcast9030;
  }

  @Override
  public final void run()
  {
    if (podcast.currentTimeView != null)
    {
      if (podcast.timeVisible)
        podcast.currentTimeView.setVisibility(View.VISIBLE);
      else
        podcast.currentTimeView.setVisibility(View.INVISIBLE);
      podcast.timeVisible = !podcast.timeVisible;
    }
  }
}
