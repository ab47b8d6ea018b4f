package com.mivorio.dev232445.app282492;

final class PodcastProgressRunnable implements Runnable
{
    final Podcast9026 podcast;
    PodcastProgressRunnable(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void run()
    {
        if(podcast.audioService != null)
        {
            if(podcast.seekBar != null)
            {
                int i = podcast.audioService.getPosition();
                if(i != -1)
                {
                    podcast.seekBar.setProgress(i);
                    podcast.setCurrentTime(Podcast9026.formatTime(i));
                } else
                {
                    podcast.seekBar.setProgress(i);
                    podcast.setCurrentTime("0:00");
                }
                if(podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.delayedRunnable, 1000L);
            } else
            {
                podcast.updatePlaybackControls();
            }
        }
    }
}
