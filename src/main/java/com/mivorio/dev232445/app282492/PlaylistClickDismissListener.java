/*
 * Click listener for Podcast9029 that clears its showingTrackInfo flag on any button of the
 * attached dialog, ignoring which one.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaylistClickDismissListener implements DialogInterface.OnClickListener {
    PlaylistClickDismissListener(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.podcast.showingTrackInfo = false;
        return;
    }

    final Podcast9029 podcast;
}
