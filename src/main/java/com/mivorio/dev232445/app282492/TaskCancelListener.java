package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class TaskCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final Podcast9026 podcast;
    TaskCancelListener(Podcast9026 podcast1)
    {
        this.podcast = podcast1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(podcast.trackInfoTask != null)
        {
            podcast.trackInfoTask.cancel(true);
            podcast.resetTrackInfoRequest();
            podcast.hideRefreshProgress();
            podcast.removeDialog(3);
        }
    }
}
