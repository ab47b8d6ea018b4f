package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

/**
 * Handles seek bar drags on the episode screen: a user change seeks the player when it is on this
 * playlist and track, updates the shown time, and stores the position in the cache for the current
 * URI.
 */
final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final Podcast9027_Episode episode;

    SeekBarProgressListener(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, not by the user, are ignored, as are drags while no player is
        // bound.
        if (fromUser && (episode.audioService != null)) {
            boolean isSamePlaylist = false;
            if (episode.playlist != null) {
                isSamePlaylist = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
            }

            // Seeking happens only when the player is on this screen's playlist at the same track
            // index.
            if (isSamePlaylist && (episode.audioService.getCurrentTrackIndex() == episode.currentTrack)) {
                episode.audioService.seekTo(progress);
            }

            // The time text and saved position are updated even when the player is not seeked.
            String time = FormatUtils.formatTime(progress);
            episode.setCurrentTime(time);

            if (episode.cacheService != null) {
                String itemKey = episode.getCurrentUri();
                episode.cacheService.setSavedPosition(itemKey, progress);
            }
        }
    }

	/**
	 * Touch start and stop need no handling; all work happens in progress changes.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar bar) { }
	@Override
	public final void onStopTrackingTouch(SeekBar bar) {    }
}
