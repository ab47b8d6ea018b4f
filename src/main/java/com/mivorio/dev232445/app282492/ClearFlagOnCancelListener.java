/*
 * When the dialog it is attached to is cancelled, for example by the back key, clears the
 * podcast's showingTrackInfo flag.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener {
    ClearFlagOnCancelListener(Podcast9028 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onCancel(DialogInterface dialog) {
        this.podcast.showingTrackInfo = false;
        return;
    }

    final Podcast9028 podcast;
}
