/*
 * Copies the audio service position into the Podcast9029 seek bar and time text and reposts itself
 * each second while playing; without a seek bar it refreshes the playback controls instead.
 */
package com.mivorio.dev232445.app282492;

final class PlaylistProgressRunnable implements Runnable {
    PlaylistProgressRunnable(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void run() {
        if(this.podcast.audioService != null) {
            if(this.podcast.seekBar != null) {
                int position = this.podcast.audioService.getPosition();
                // A position of -1 is passed to setProgress as it is while the text shows 0:00;
                // any other value, even 0, is formatted by formatTime.
                if(position != -1) {
                    this.podcast.seekBar.setProgress(position);
                    this.podcast.setCurrentTimeText(Podcast9029.formatTime(position));
                }
                else {
                    this.podcast.seekBar.setProgress(position);
                    this.podcast.setCurrentTimeText("0:00");
                }
                if(this.podcast.audioService.isPlaying()) {
                    this.podcast.seekBar.postDelayed(this.podcast.progressUpdater, 1000);
                }
            }
            else {
                this.podcast.updatePlaybackControls();
            }
        }
        return;
    }

    final Podcast9029 podcast;
}
