/*
 * Button handler for the track-info dialog that clears the showing flag whichever button was
 * pressed, since which is ignored.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistDismissListener
  implements DialogInterface.OnClickListener
{
  final Podcast9031 podcast;

  PlaylistDismissListener(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    podcast.showingTrackInfo = false;
  }
}
