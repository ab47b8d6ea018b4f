package com.mivorio.dev232445.app282492;

import android.view.View;

final class SecondaryBlinkRunnable implements Runnable
{
    final Podcast9027 podcast;
    SecondaryBlinkRunnable(Podcast9027 podcast1)
    {
        this.podcast = podcast1;
    }

    public final void run()
    {
        if(podcast.timeCurrentView != null)
        {
            if(podcast.playlistLoaded)
                podcast.timeCurrentView.setVisibility(View.VISIBLE);
            else
                podcast.timeCurrentView.setVisibility(View.INVISIBLE);
            boolean flag;
            if(!podcast.playlistLoaded)
                flag = true;
            else
                flag = false;
            podcast.playlistLoaded = flag;
        }
    }
}
