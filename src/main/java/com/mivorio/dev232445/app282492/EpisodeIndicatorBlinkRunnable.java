/*
 * Each run shows or hides the episode screen's current-time text according to timeVisible and then
 * flips that flag, so repeated runs make the text blink; it does nothing while the view is null.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeIndicatorBlinkRunnable implements Runnable {
    EpisodeIndicatorBlinkRunnable(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void run() {
        if(this.episode.currentTimeText != null) {
            if(this.episode.timeVisible) {
                this.episode.currentTimeText.setVisibility(View.VISIBLE);
            }
            else {
                this.episode.currentTimeText.setVisibility(View.INVISIBLE);
            }
            this.episode.timeVisible = !this.episode.timeVisible;
        }
        return;
    }

    final Podcast9028_Episode episode;
}
