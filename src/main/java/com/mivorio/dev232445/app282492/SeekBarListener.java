/*
 * Handles user drags of the episode seek bar and ignores programmatic changes and the case with no
 * audio service. It seeks the service only when the service is on this screen's track. It then
 * updates the time label and stores the position as the saved position for the current URI.
 */
package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Podcast9025_Episode episode;
	
	SeekBarListener(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		if (fromUser && episode.audioService != null) {
			boolean currentList = (episode.playlist != null) && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
			boolean currentItem = currentList && episode.audioService.getCurrentTrackIndex() == episode.currentTrack;
			
			if (currentItem) {
				episode.audioService.seekTo(progress);
			}
			
			episode.setCurrentTime(FormatUtils.formatTime(progress));
			if (episode.cacheService != null) {
				episode.cacheService.setSavedPosition(episode.getCurrentUri(), progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
