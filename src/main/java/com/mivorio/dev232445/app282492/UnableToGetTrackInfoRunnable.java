/*
 * Removes dialog 3 and shows a long toast saying the track info could not be obtained; the
 * progress indicator and request state are left as they are.
 */
package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable
  implements Runnable
{
  final Podcast9031 podcast;

  UnableToGetTrackInfoRunnable(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void run()
  {
    podcast.removeDialog(3);
    Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
