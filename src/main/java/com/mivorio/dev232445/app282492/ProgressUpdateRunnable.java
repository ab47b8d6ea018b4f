/*
 * Task that copies the audio service's playback position to the episode's seek bar and time label,
 * and reposts itself every second while audio plays.
 */
package com.mivorio.dev232445.app282492;

final class ProgressUpdateRunnable implements Runnable {
    final Podcast9027_Episode episode;

    ProgressUpdateRunnable(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        // Without a seek bar, or unless the service is playing or paused, nothing happens and the
        // cycle stops.
        if (episode.seekBar != null && (episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused()))) {
            boolean isSamePlaylist = false;

            if (episode.playlist != null) {
                isSamePlaylist = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
            }

            // Updates only when the service is on this episode's playlist and track, so another
            // track's position is never shown here.
            if (isSamePlaylist && episode.audioService.getCurrentTrackIndex() == episode.currentTrack) {
                int position = episode.audioService.getPosition();

                // A position of 0 or below resets the bar to 0 and shows 0:00 instead of a
                // formatted time.
                if (position > 0) {
                    episode.seekBar.setProgress(position);
                    String time = FormatUtils.formatTime(position);
                    episode.setCurrentTime(time);
                } else {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTime("0:00");
                }
            }

            // Posts episode.progressUpdater after 1000 ms; while paused nothing is posted, so
            // updates stop.
            if (episode.audioService.isPlaying()) {
                episode.seekBar.postDelayed(episode.progressUpdater, 1000);
            }
        }
    }
}
