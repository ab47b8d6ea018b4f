/*
 * Cancel listener for Podcast9029 that clears its showingTrackInfo flag when the attached dialog
 * is cancelled rather than closed by a button.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistCancelDismissListener implements DialogInterface.OnCancelListener {
    PlaylistCancelDismissListener(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onCancel(DialogInterface dialog) {
        this.podcast.showingTrackInfo = false;
        return;
    }

    final Podcast9029 podcast;
}
