package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable
{
    final Podcast9026 podcast;
    TrackInfoErrorRunnable2(Podcast9026 podcast1)
    {
        this.podcast = podcast1;
    }

    public final void run()
    {
        podcast.removeDialog(3);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, 1).show();
    }
}
