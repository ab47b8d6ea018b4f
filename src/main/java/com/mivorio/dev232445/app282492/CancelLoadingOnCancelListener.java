/*
 * When its dialog is cancelled, stops the screen's running track info loader, resets the request,
 * hides the refresh spinner and removes dialog 3; it does nothing if no loader exists.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class CancelLoadingOnCancelListener implements DialogInterface.OnCancelListener {
    CancelLoadingOnCancelListener(Podcast9028 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onCancel(DialogInterface dialog) {
        if(this.podcast.trackInfoLoader != null) {
            this.podcast.trackInfoLoader.cancel(true);
            this.podcast.resetTrackInfoRequest();
            this.podcast.hideRefreshSpinner();
            this.podcast.removeDialog(3);
        }
        return;
    }

    final Podcast9028 podcast;
}
