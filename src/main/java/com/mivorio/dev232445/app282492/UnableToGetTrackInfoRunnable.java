package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable
  implements Runnable
{
  final Podcast9031 podcast;

  UnableToGetTrackInfoRunnable(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void run()
  {
    podcast.removeDialog(3);
    Toast.makeText(podcast, R.string.unable_to_get_track_info, 1).show();
  }
}
