/*
 * Click handler for an episode screen that starts playback in the screen's current playMode on
 * each click. The byte constructor argument is ignored and only selects the package-visible
 * constructor.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeDownloadClickListener implements View.OnClickListener
{
    final Podcast9026_Episode episode;
    private EpisodeDownloadClickListener(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    EpisodeDownloadClickListener(Podcast9026_Episode episode, byte unused)
    {
        this(episode);
    }

    public final void onClick(View view)
    {
        episode.playWithMode(episode.playMode);
    }
}
