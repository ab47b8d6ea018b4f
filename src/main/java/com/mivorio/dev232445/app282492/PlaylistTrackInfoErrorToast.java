/*
 * Runnable that closes the track info wait dialog on the Podcast9029 screen and shows a long toast
 * saying track info could not be obtained.
 */
package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class PlaylistTrackInfoErrorToast implements Runnable {
    PlaylistTrackInfoErrorToast(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void run() {
        this.podcast.removeDialog(Podcast9029.DIALOG_TRACK_INFO_WAIT);
        Toast.makeText(this.podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        return;
    }

    final Podcast9029 podcast;
}
