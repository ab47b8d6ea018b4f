package com.mivorio.dev232445.app282492;

final class SecondaryProgressRunnable implements Runnable
{
    final Podcast9027 podcast;
    SecondaryProgressRunnable(Podcast9027 podcast1)
    {
        this.podcast = podcast1;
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
                    Podcast9027.setTimeCurrentText(podcast, Podcast9027.formatTime(i));
                } else
                {
                    podcast.seekBar.setProgress(i);
                    Podcast9027.setTimeCurrentText(podcast, "0:00");
                }
                if(podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.updateSeekBar, 1000L);
            } else
            {
                podcast.updatePlaybackControls();
            }
        }
    }
}
