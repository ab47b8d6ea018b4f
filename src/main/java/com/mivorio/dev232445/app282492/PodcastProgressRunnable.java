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
                    Podcast9026.access$5400(podcast, Podcast9026.access$2800(i));
                } else
                {
                    podcast.seekBar.setProgress(i);
                    Podcast9026.access$5400(podcast, "0:00");
                }
                if(podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.delayedRunnable, 1000L);
            } else
            {
                Podcast9026.access$3000();
            }
        }
    }
}
