package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaybackCancelListener2
  implements DialogInterface.OnCancelListener
{
  final Podcast9030 podcast;

  PlaybackCancelListener2(Podcast9030 paramPodcast9030)
  {
    podcast = paramPodcast9030;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (podcast.trackInfoTask != null)
    {
      podcast.trackInfoTask.cancel(true);
      podcast.resetTrackInfoRequest();
      podcast.hideRefreshProgress();
      podcast.removeDialog(3);
    }
  }
}
