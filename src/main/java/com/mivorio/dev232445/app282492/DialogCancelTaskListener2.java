/*
 * On cancelling the track-info dialog of Podcast9030, cancels a running loader with interruption,
 * resets the pending request, hides the refresh progress and removes the dialog; with no loader,
 * cancelling does nothing.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogCancelTaskListener2
  implements DialogInterface.OnCancelListener
{
  final Podcast9030 podcast;

  DialogCancelTaskListener2(Podcast9030 podcast9030)
  {
    podcast = podcast9030;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (podcast.trackInfoLoader != null)
    {
      podcast.trackInfoLoader.cancel(true);
      podcast.resetTrackInfoRequest();
      podcast.hideRefreshProgress();
      podcast.removeDialog(Podcast9030.LOAD_TRACK_INFO_DIALOG);
    }
  }
}
