/*
 * Click handler for an episode screen that calls pausePlayback on every click. The package
 * constructor ignores its byte argument and forwards to the private one.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeClickListener implements View.OnClickListener
{
    final Podcast9026_Episode episode;
    private EpisodeClickListener(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    EpisodeClickListener(Podcast9026_Episode episode, byte unused)
    {
        this(episode);
    }

    public final void onClick(View view)
    {
        episode.pausePlayback();
    }
}
