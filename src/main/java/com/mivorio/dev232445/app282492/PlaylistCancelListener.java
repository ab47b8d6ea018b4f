package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistCancelListener
  implements DialogInterface.OnCancelListener
{
  final Podcast9031 podcast;

  PlaylistCancelListener(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    podcast.showingTrackInfo = false;
  }
}
