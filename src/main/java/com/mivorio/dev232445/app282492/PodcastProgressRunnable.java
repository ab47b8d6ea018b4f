/*
 * Periodic progress update for a Podcast9026 screen. It sets the seek bar and time text from the
 * player position and reposts progressUpdater every 1000 ms while playing. It falls back to
 * updatePlaybackControls when no seek bar exists yet.
 */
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
                int position = podcast.audioService.getPosition();
                // A position of -1 is passed to the seek bar unchanged but shown as 0:00.
                if(position != -1)
                {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTime(Podcast9026.formatTime(position));
                } else
                {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTime("0:00");
                }
                if(podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
            } else
            {
                podcast.updatePlaybackControls();
            }
        }
    }
}
