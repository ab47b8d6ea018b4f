/*
 * Connects a Podcast9025 activity to the audio cache service. On connect it requests the cache
 * file, enables caching when the audio service plays this playlist, gives the cache to the list
 * adapter and starts a sync. On disconnect it clears the cache state and detaches the adapter.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection
{
	final Podcast9025 activity;

	CacheConnection(Podcast9025 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.audioCacheService = (AudioCacheService)((LocalBinder)service).getService();
		activity.audioCacheBound = true;
		activity.audioCacheService.requestCache("Podcast9025_cache.dat");
		
		// isSamePlaylist is reached only when both the service and the playlist are non-null.
		if (activity.audioService != null && activity.playlist != null && activity.playlist.isSamePlaylist(activity.audioService.getPlaylist())) {
			activity.audioService.setCacheEnabled(true);
		}
		
		PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();
		if (listAdapter != null) {
			listAdapter.setCacheStore(activity.audioCacheService);
		}
		
		activity.startCacheSync();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.audioCacheBound = false;
		activity.clearAudioCacheState();
		
		PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();
		if (listAdapter != null) {
			listAdapter.setCacheStore(null);
		}
	}

}
