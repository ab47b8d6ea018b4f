/*
 * Binds the podcast screen to the audio cache service: once connected it loads the cache file,
 * turns on caching in the player if the player is on this screen's playlist, hands the store to
 * the list adapter and starts the cache sync. Disconnecting clears the bound flag, the screen's
 * cache state and the adapter's store.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
	final Podcast9028 podcast;
	
	CacheServiceConnection(Podcast9028 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder is expected to be the local binder type; any other binder fails the cast.
		podcast.audioCacheService = (AudioCacheService) ((LocalBinder)service).getService();
		
		podcast.audioCacheBound = true;
		podcast.audioCacheService.requestCache("Podcast9028_cache.dat");
		
		// Caching in the player is enabled only when both services and the playlist exist and the
		// playlist matches the one the player holds.
		if ((podcast.audioService != null) && (podcast.playlist != null) && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
		{
			podcast.audioService.setCacheEnabled(true);
		}
		
		PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
		if (adapter != null)
		{
			adapter.setCacheStore(podcast.audioCacheService);
		}
		
		// Called after the adapter has the store, so the sync runs against the live cache.
		podcast.startCacheSync();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		podcast.audioCacheBound = false;
		podcast.clearAudioCacheState();
		
		PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
		if (adapter != null)
		{
			adapter.setCacheStore(null);
		}
	}
}
