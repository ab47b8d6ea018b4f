/*
 * When any button of the dialog it is attached to is clicked, whichever button it is, clears the
 * podcast's showingTrackInfo flag.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class ClearFlagOnClickListener implements DialogInterface.OnClickListener {
    ClearFlagOnClickListener(Podcast9028 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.podcast.showingTrackInfo = false;
        return;
    }

    final Podcast9028 podcast;
}
