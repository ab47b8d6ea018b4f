/*
 * Closes dialog 3 on the Podcast9028 screen and shows a long toast saying track info could not be
 * obtained.
 */
package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
    TrackInfoErrorToast(Podcast9028 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void run() {
        this.podcast.removeDialog(3);
        Toast.makeText(this.podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        return;
    }

    final Podcast9028 podcast;
}
