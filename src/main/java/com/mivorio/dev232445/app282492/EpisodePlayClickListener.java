/*
 * Click handler for a Podcast9028_Episode screen that calls pausePlayback on each click; the byte
 * constructor argument is not used.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodePlayClickListener implements View.OnClickListener {
    private EpisodePlayClickListener(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    EpisodePlayClickListener(Podcast9028_Episode episode, byte unused) {
        this(episode);
    }

    public final void onClick(View view) {
        this.episode.pausePlayback();
    }

    final Podcast9028_Episode episode;
}
