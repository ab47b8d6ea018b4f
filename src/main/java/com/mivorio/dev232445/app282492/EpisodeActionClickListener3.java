/*
 * Click handler that starts playback on the episode screen using whatever play mode the screen
 * holds at the moment of the click.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeActionClickListener3
  implements View.OnClickListener
{
  final Podcast9030_Episode episode;

  private EpisodeActionClickListener3(Podcast9030_Episode episode)
  {
    this.episode = episode;
  }

  /**
   * The byte argument is ignored; it only selects this non-private constructor, which delegates to
   * the private one.
   */
  EpisodeActionClickListener3(Podcast9030_Episode episode, byte unused)
  {
    this(episode);
  }

  @Override
  public final void onClick(View view)
  {
    episode.playWithMode(episode.playMode);
  }
}
