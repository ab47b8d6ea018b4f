/*
 * Toggles the current-time view between visible and invisible on each run. The flag flips after it
 * is applied, so a true flag shows the view now and hides it on the next run; a missing view
 * leaves the flag unchanged.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class ProgressIconBlinkRunnable
  implements Runnable
{
  final Podcast9031 podcast;

  ProgressIconBlinkRunnable(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void run()
  {
    if (podcast.timeCurrentView != null)
    {
      if (podcast.timeVisible)
        podcast.timeCurrentView.setVisibility(View.VISIBLE);
      else
        podcast.timeCurrentView.setVisibility(View.INVISIBLE);
      podcast.timeVisible = !podcast.timeVisible;
    }
  }
}
