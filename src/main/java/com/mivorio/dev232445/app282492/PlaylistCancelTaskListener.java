/*
 * On cancelling the track-info wait on Podcast9031, cancels the running loader with interruption,
 * resets the request, hides the progress indicator and removes dialog 3; with no loader, nothing
 * happens.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistCancelTaskListener
  implements DialogInterface.OnCancelListener
{
  final Podcast9031 podcast;

  PlaylistCancelTaskListener(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (podcast.trackInfoLoader != null)
    {
      podcast.trackInfoLoader.cancel(true);
      podcast.resetTrackInfoRequest();
      podcast.hideProgress();
      podcast.removeDialog(3);
    }
  }
}
