package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistCancelTaskListener
  implements DialogInterface.OnCancelListener
{
  final Podcast9031 podcast;

  PlaylistCancelTaskListener(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (podcast.backgroundTask != null)
    {
      podcast.backgroundTask.cancel(true);
      podcast.resetTrackInfoRequest();
      podcast.hideProgress();
      podcast.removeDialog(3);
    }
  }
}
