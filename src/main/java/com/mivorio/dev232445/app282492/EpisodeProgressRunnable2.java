/*
 * Periodic progress update for an episode screen. While the player is playing or paused on this
 * screen's track, it moves the seek bar and time text to the player position. While playing, it
 * reposts progressUpdater on the seek bar every 1000 ms.
 */
package com.mivorio.dev232445.app282492;

final class EpisodeProgressRunnable2 implements Runnable
{
    final Podcast9026_Episode episode;
    EpisodeProgressRunnable2(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void run()
    {
        if(episode.seekBar != null && episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused()))
        {
            boolean isCurrentTrack;
            if(episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getCurrentTrackIndex() == episode.currentTrack)
                isCurrentTrack = true;
            else
                isCurrentTrack = false;
            if(isCurrentTrack)
            {
                int position = episode.audioService.getPosition();
                // Zero or negative positions show as 0:00; for example, -1 sets progress 0 rather
                // than -1.
                if(position > 0)
                {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTime(FormatUtils.formatTime(position));
                } else
                {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTime("0:00");
                }
            }
            // Rescheduling happens even when another track is playing, so the loop runs until the
            // player stops or pauses.
            if(episode.audioService.isPlaying())
                episode.seekBar.postDelayed(episode.progressUpdater, 1000L);
        }
    }
}
