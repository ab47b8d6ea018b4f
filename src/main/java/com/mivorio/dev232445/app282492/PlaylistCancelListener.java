/*
 * Clears the showing-track-info flag when the dialog is cancelled, so the screen no longer treats
 * the info as on display.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistCancelListener
  implements DialogInterface.OnCancelListener
{
  final Podcast9031 podcast;

  PlaylistCancelListener(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    podcast.showingTrackInfo = false;
  }
}
