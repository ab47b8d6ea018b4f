/*
 * Toggles an episode screen's current-time text once per run: it applies the visibility held in
 * timeVisible, then flips the flag, so repeated runs alternate between shown and hidden. Nothing
 * happens while the view is null.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeBlinkRunnable2 implements Runnable
{
    final Podcast9026_Episode episode;
    EpisodeBlinkRunnable2(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void run()
    {
        if(episode.currentTimeText != null)
        {
            if(episode.timeVisible)
                episode.currentTimeText.setVisibility(View.VISIBLE);
            else
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            boolean visible;
            if(!episode.timeVisible)
                visible = true;
            else
                visible = false;
            episode.timeVisible = visible;
        }
    }
}
