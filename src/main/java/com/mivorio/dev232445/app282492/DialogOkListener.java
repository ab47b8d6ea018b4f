/*
 * Clears the screen's showingTrackInfo flag when any button of the dialog it is attached to is
 * clicked; the which argument is ignored.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogOkListener implements android.content.DialogInterface.OnClickListener
{
    final Podcast9026 podcast;
    DialogOkListener(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        podcast.showingTrackInfo = false;
    }
}
