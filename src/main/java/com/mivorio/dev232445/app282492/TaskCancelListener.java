/*
 * When the loading dialog is cancelled, this cancels a running track info loader with
 * interruption, resets the request, hides progress and removes the loading dialog. When there is
 * no loader it does nothing.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class TaskCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final Podcast9026 podcast;
    TaskCancelListener(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void onCancel(DialogInterface dialog)
    {
        if(podcast.trackInfoLoader != null)
        {
            podcast.trackInfoLoader.cancel(true);
            podcast.resetTrackInfoRequest();
            podcast.hideRefreshProgress();
            podcast.removeDialog(Podcast9026.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
