/*
 * Click handler that asks the episode to play again with its own stored play mode.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeClickListener2 implements View.OnClickListener {
    final Podcast9027_Episode episode;

    private EpisodeClickListener2(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte parameter is ignored and only tells this constructor apart from the private one.
     */
    EpisodeClickListener2(Podcast9027_Episode episode, byte unused) {
        this(episode);
    }

    @Override
    public final void onClick(View v) {
        episode.playWithMode(episode.playMode);
    }
}
