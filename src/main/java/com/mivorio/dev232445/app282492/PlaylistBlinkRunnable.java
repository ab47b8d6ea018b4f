/*
 * Each run sets the Podcast9029 screen's current-time view visible or invisible by the timeVisible
 * flag, then inverts the flag, so repeated posts make it blink; a null view makes it a no-op.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class PlaylistBlinkRunnable implements Runnable {
    PlaylistBlinkRunnable(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void run() {
        if(this.podcast.currentTimeView != null) {
            if(this.podcast.timeVisible) {
                this.podcast.currentTimeView.setVisibility(View.VISIBLE);
            }
            else {
                this.podcast.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.podcast.timeVisible = !this.podcast.timeVisible;
        }
        return;
    }

    final Podcast9029 podcast;
}
