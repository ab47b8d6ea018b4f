package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistDismissListener
  implements DialogInterface.OnClickListener
{
  final Podcast9031 podcast;

  PlaylistDismissListener(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    podcast.showingTrackInfo = false;
  }
}
