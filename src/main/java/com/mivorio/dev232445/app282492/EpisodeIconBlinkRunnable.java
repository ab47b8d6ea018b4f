/*
 * Toggles the current-time text between visible and invisible on each run, so posting it
 * repeatedly makes the text blink. The flag flips after it is applied: a true flag shows the text
 * now and hides it on the next run.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeIconBlinkRunnable
  implements Runnable
{
  final Podcast9030_Episode episode;

  EpisodeIconBlinkRunnable(Podcast9030_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void run()
  {
    if (episode.currentTimeText != null)
    {
      if (episode.timeVisible)
        episode.currentTimeText.setVisibility(View.VISIBLE);
      else
        episode.currentTimeText.setVisibility(View.INVISIBLE);
      episode.timeVisible = !episode.timeVisible;
    }
  }
}
