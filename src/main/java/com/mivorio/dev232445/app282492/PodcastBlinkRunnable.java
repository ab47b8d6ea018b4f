/*
 * Toggles a Podcast9026 screen's current-time view once per run: it applies the visibility held in
 * timeVisible, then flips the flag, so repeated runs alternate between shown and hidden. Nothing
 * happens while the view is null.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class PodcastBlinkRunnable implements Runnable
{
    final Podcast9026 podcast;
    PodcastBlinkRunnable(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void run()
    {
        if(podcast.currentTimeView != null)
        {
            if(podcast.timeVisible)
                podcast.currentTimeView.setVisibility(View.VISIBLE);
            else
                podcast.currentTimeView.setVisibility(View.INVISIBLE);
            boolean nextVisible;
            if(!podcast.timeVisible)
                nextVisible = true;
            else
                nextVisible = false;
            podcast.timeVisible = nextVisible;
        }
    }
}
