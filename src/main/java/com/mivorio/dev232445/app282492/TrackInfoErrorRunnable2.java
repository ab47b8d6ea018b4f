/*
 * Closes the getting-track-info dialog and shows a long toast saying track info could not be
 * fetched. Progress and the pending request are left unchanged.
 */
package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable
{
    final Podcast9026 podcast;
    TrackInfoErrorRunnable2(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void run()
    {
        podcast.removeDialog(Podcast9026.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
