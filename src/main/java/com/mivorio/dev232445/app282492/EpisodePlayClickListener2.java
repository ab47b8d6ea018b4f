/*
 * Click handler that pauses playback on the episode screen; the byte constructor argument is
 * ignored and only forwards to the private constructor.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodePlayClickListener2
  implements View.OnClickListener
{
  final Podcast9030_Episode episode;

  private EpisodePlayClickListener2(Podcast9030_Episode episode)
  {
    this.episode = episode;
  }

  EpisodePlayClickListener2(Podcast9030_Episode episode, byte unused)
  {
    this(episode);
  }

  @Override
  public final void onClick(View view)
  {
    episode.pausePlayback();
  }
}
