/*
 * Connects a Podcast9025_Episode screen to the audio cache service. Once bound it requests the
 * cache file, shows the current track's cache status, restores saved progress and refreshes the
 * download menu items. Disconnecting clears both the flag and the service reference.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection
{
	final Podcast9025_Episode episode;

	EpisodeCacheConnection(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		episode.cacheService = (AudioCacheService)((LocalBinder)service).getService();
		episode.cacheBound = true;
		
		if (episode.cacheService != null) {
			
			episode.cacheService.requestCache("Podcast9025_cache.dat");
			
			if (episode.playlist != null) {
				AudioItem audioItem = episode.playlist.getItem(episode.currentTrack);
				if (audioItem != null) {
					episode.updateCacheStatus(audioItem.getUri());

					if (episode.audioService != null) {
					
						boolean currentList = episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
						// Saved progress is loaded only when the service is not on this very
						// track, so the stored position does not overwrite the live one.
						boolean currentItem = currentList && episode.audioService.getCurrentTrackIndex() == episode.currentTrack;
						if (!currentItem) 
							episode.updateProgressFromCache(audioItem.getUri());
					}
					else {
						episode.updateProgressFromCache(audioItem.getUri());
					}
				}
				
				episode.updateDownloadItems();
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		episode.cacheBound = false;
		episode.cacheService = null;
	}
}
