/*
 * Cancelling the wait dialog stops the running track-info load and clears its request, progress
 * and dialog; with no loader the cancel does nothing.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

// Cancelling the "getting track info" dialog stops the load
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Podcast9029 podcast;

    ProgressCancelListener(Podcast9029 podcast) {
        this.podcast = podcast;
    }

    public final void onCancel(DialogInterface dialog) {
        if (podcast.trackInfoLoader != null) {
            podcast.trackInfoLoader.cancel(true);
            podcast.resetTrackInfoRequest();
            podcast.hideProgress();
            podcast.removeDialog(Podcast9029.DIALOG_TRACK_INFO_WAIT);
        }
    }
}
