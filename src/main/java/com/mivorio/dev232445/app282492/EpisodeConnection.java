/*
 * Connects a Podcast9025_Episode screen to the audio service and reconciles playlists. With an
 * episode playlist, a matching service playlist is adopted, a different one is replaced only when
 * it is not preparing, playing or paused, and an empty one is replaced. Without an episode
 * playlist, the screen takes over the service's list when the service type is 2 and the list names
 * this class, then loads its current track. Disconnecting clears the flag and the reference.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeConnection implements ServiceConnection
{
	final Podcast9025_Episode episode;
	
	EpisodeConnection(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		episode.audioService = (AudioService)((LocalBinder)service).getService();
		
		if (episode.audioService != null) {
			episode.audioBound = true;
			episode.updateSeekBar();
			
			if (episode.playlist != null) {
				
				Playlist serviceList = episode.audioService.getPlaylist();
				if (serviceList != null && serviceList.size() != 0) {
					if (episode.playlist.isSamePlaylist(serviceList)) {
						episode.playlist = serviceList;
					}
					else {
						// Replacement is skipped while the other playlist is in use, so its
						// playback is not cut off.
						if (serviceList.getPlaybackState() != PlaybackState.Preparing &&
							serviceList.getPlaybackState() != PlaybackState.Playing &&
							serviceList.getPlaybackState() != PlaybackState.Paused) {
							episode.audioService.setPlaylist(episode.playlist);
							episode.audioService.refreshPlaylist();
						}
					}
				}
				else {
					episode.audioService.setPlaylist(episode.playlist);
					episode.audioService.refreshPlaylist();
				}
	
				episode.invalidateOptionsMenu();
				
				// If the service is paused on the same item this screen shows as current, the
				// ticker is stopped.
				if (episode.audioService != null && 
					episode.playlist.getCurrentIndex() == episode.currentTrack &&
					(episode.audioService.getPlaybackState() == PlaybackState.Paused)) {
					
					AudioItem activeItem = episode.playlist.getCurrentItem();
					if (activeItem != null && activeItem.isSame(episode.audioService.getCurrentItem())) {
						episode.stopTicker();
					}
				}
			}
			else {
				Playlist serviceList = episode.audioService.getPlaylist();
				if (serviceList != null && serviceList.size() > 0) {
					if (episode.audioService.getServiceType() == 2) {
						String currentClass = episode.getClass().getName();
						if (currentClass.equals(serviceList.getActivityClassName())) {
							episode.playlist = serviceList;
							episode.loadTrack(episode.playlist.getCurrentIndex());
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		episode.audioBound = false;
		episode.audioService = null;
	}
}
