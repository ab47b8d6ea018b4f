/*
 * Toggles a Podcast9027 screen's current-time view once per run: it applies the visibility held in
 * timeVisible, then flips the flag, so repeated runs alternate between shown and hidden. Nothing
 * happens while the view is null.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class SecondaryBlinkRunnable implements Runnable
{
    final Podcast9027 podcast;
    SecondaryBlinkRunnable(Podcast9027 podcast)
    {
        this.podcast = podcast;
    }

    public final void run()
    {
        if(podcast.timeCurrentView != null)
        {
            if(podcast.timeVisible)
                podcast.timeCurrentView.setVisibility(View.VISIBLE);
            else
                podcast.timeCurrentView.setVisibility(View.INVISIBLE);
            boolean nextVisible;
            if(!podcast.timeVisible)
                nextVisible = true;
            else
                nextVisible = false;
            podcast.timeVisible = nextVisible;
        }
    }
}
