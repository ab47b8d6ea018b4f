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
	public void onServiceConnected(ComponentName TheClassName, IBinder BinderClassInstance)
	{
		episode.audioCacheService = (AudioCacheService)((ServiceBinder)BinderClassInstance).getService();
		episode.cacheBound = true;
		
		if (episode.audioCacheService != null) {
			
			episode.audioCacheService.requestCache("Podcast9025_cache.dat");
			
			if (episode.playlist != null) {
				AudioItem audioItem = episode.playlist.getItem(episode.itemIndex);
				if (audioItem != null) {
					episode.setCacheKey(audioItem.getKey());

					if (episode.audioService != null) {
					
						boolean currentList = episode.playlist.isSame(episode.audioService.getPlaylist());
						boolean currentItem = currentList && episode.audioService.getCurrentIndex() == episode.itemIndex;
						if (!currentItem) 
							episode.updateCacheState(audioItem.getKey());
					}
					else {
						episode.updateCacheState(audioItem.getKey());
					}
				}
				
				episode.updateButtons();
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName classname)
	{
		episode.cacheBound = false;
		episode.audioCacheService = null;
	}
}
