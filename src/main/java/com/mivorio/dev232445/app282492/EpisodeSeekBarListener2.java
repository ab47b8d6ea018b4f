/*
 * Handles user drags of the episode seek bar. It seeks the audio service when the service is
 * playing this screen's track, updates the time text and saves the position in the cache service
 * under the current URI.
 */
package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

final class EpisodeSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    EpisodeSeekBarListener2(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored, and without an audio service nothing happens, not even
        // saving the position.
        if(fromUser && this.episode.audioService != null) {
            boolean current = this.episode.playlist == null || !this.episode.playlist.isSamePlaylist(this.episode.audioService.getPlaylist()) ? false : true;
            if(current && this.episode.audioService.getCurrentTrackIndex() == this.episode.currentTrack) {
                this.episode.audioService.seekTo(progress);
            }
            this.episode.setCurrentTime(FormatUtils.formatTime(progress));
            if(this.episode.cacheService != null) {
                this.episode.cacheService.setSavedPosition(this.episode.getCurrentUri(), progress);
            }
        }
        return;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Podcast9028_Episode episode;
}
