/*
 * Updates the episode seek bar and time text from the audio service position, then reposts itself
 * every second while playback continues.
 */
package com.mivorio.dev232445.app282492;

final class EpisodeProgressRunnable3 implements Runnable {
    EpisodeProgressRunnable3(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void run() {
        if(this.episode.seekBar != null && this.episode.audioService != null && (this.episode.audioService.isPlaying() || this.episode.audioService.isPaused())) {
            // The bar moves only when the service plays this screen's playlist and its current
            // index equals currentTrack; otherwise the loop keeps running without touching the
            // display.
            if(this.episode.playlist == null || !this.episode.playlist.isSamePlaylist(this.episode.audioService.getPlaylist()) ? false : true) {
                if(this.episode.audioService.getCurrentTrackIndex() == this.episode.currentTrack) {
                    int milliseconds = this.episode.audioService.getPosition();
                    // A position of zero or below shows 0:00 at the start of the bar.
                    if(milliseconds > 0) {
                        this.episode.seekBar.setProgress(milliseconds);
                        this.episode.setCurrentTime(FormatUtils.formatTime(milliseconds));
                    }
                    else {
                        this.episode.seekBar.setProgress(0);
                        this.episode.setCurrentTime("0:00");
                    }
                }
            }
            // Paused playback ends the reposting. The runnable reposted is the screen's
            // progressUpdater field, not necessarily this instance.
            if(this.episode.audioService.isPlaying()) {
                this.episode.seekBar.postDelayed(this.episode.progressUpdater, 1000L);
            }
        }
    }

    final Podcast9028_Episode episode;
}
