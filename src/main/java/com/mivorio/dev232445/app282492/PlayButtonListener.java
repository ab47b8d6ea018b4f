/*
 * Click handler that pauses the episode's playback on each click.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class PlayButtonListener implements View.OnClickListener {
    final Podcast9027_Episode episode;

    private PlayButtonListener(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte parameter is unused and only tells this constructor apart from the private one.
     */
    PlayButtonListener(Podcast9027_Episode episode, byte unused) {
        this(episode);
    }

    @Override
    public final void onClick(View v) {
        episode.pausePlayback();
    }
}
