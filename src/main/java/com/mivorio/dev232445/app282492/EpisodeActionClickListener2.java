/*
 * On click, asks the Podcast9028_Episode screen to play with its playMode field, which is read at
 * click time and not when the listener was built.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeActionClickListener2 implements View.OnClickListener {
    private EpisodeActionClickListener2(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    EpisodeActionClickListener2(Podcast9028_Episode episode, byte unused) {
        this(episode);
    }

    public final void onClick(View view) {
        this.episode.playWithMode(this.episode.playMode);
    }

    final Podcast9028_Episode episode;
}
