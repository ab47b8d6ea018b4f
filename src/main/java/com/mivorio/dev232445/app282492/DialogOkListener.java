package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogOkListener implements android.content.DialogInterface.OnClickListener
{
    final Podcast9026 podcast;
    DialogOkListener(Podcast9026 podcast1)
    {
        this.podcast = podcast1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        podcast.showingTrackInfo = false;
    }
}
