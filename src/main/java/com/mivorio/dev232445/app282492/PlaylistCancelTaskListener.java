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
    if (podcast.trackInfoTask != null)
    {
      podcast.trackInfoTask.cancel(true);
      Podcast9031.access$4900(podcast);
      Podcast9031.access$4200(podcast);
      podcast.removeDialog(3);
    }
  }
}
