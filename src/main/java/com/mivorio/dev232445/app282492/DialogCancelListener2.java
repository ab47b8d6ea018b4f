/*
 * Clears the screen's showingTrackInfo flag when the dialog it is attached to is cancelled, so the
 * screen no longer treats that dialog as open.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogCancelListener2 implements android.content.DialogInterface.OnCancelListener
{
    final Podcast9026 podcast;
    DialogCancelListener2(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void onCancel(DialogInterface dialog)
    {
        podcast.showingTrackInfo = false;
    }
}
