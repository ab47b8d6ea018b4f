/*
 * Moves an episode's seek bar and time label to the audio service's position, then reposts itself
 * every 1000 ms while playback continues.
 */
package com.mivorio.dev232445.app282492;

final class EpisodeProgressRunnable implements Runnable
{
	final Podcast9025_Episode episode;

	EpisodeProgressRunnable(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}
	
	@Override
	public void run()
	{
		if (episode.seekBar != null && episode.audioService != null && 
				(episode.audioService.isPlaying() || episode.audioService.isPaused())) {
			
			boolean currentList = (episode.playlist != null) && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
			// The bar moves only when the service is on this episode's playlist and track, but the
			// loop keeps running either way.
			boolean currentItem = currentList && episode.audioService.getCurrentTrackIndex() == episode.currentTrack;			
			
			if (currentItem) {
				int pos = episode.audioService.getPosition();
				// Zero or negative positions display as 0 and 0:00.
				if (pos > 0) 
				{
					episode.seekBar.setProgress(pos);
					episode.setCurrentTime(FormatUtils.formatTime(pos));
				}
				else 
				{
					episode.seekBar.setProgress(0);
					episode.setCurrentTime("0:00");
				}
			}
			
			// When paused the loop ends until progressUpdater is posted again.
			if (episode.audioService.isPlaying()) {
				episode.seekBar.postDelayed(episode.progressUpdater, 1000);
			}
		}
	}
}
