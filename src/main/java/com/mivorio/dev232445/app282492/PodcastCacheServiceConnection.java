/*
 * Binds a Podcast9027 screen to the audio cache service. On connect it stores the service, loads
 * the cache file, enables caching in the player when the player holds this screen's playlist,
 * gives the list adapter the cache store and starts cache sync. On disconnect it clears the cache
 * state and removes the store from the adapter.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheServiceConnection implements ServiceConnection
{
    final Podcast9027 podcast;
    PodcastCacheServiceConnection(Podcast9027 podcast)
    {
        this.podcast = podcast;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        podcast.audioCacheService = (AudioCacheService)((LocalBinder)service).getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.requestCache("Podcast9027_cache.dat");
        // Caching is turned on only when the player's playlist is this screen's; playback of
        // another playlist keeps its setting.
        if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheEnabled(true);
        PlaylistAdapter listAdapter = (PlaylistAdapter)podcast.getListAdapter();
        if(listAdapter != null)
            listAdapter.setCacheStore(podcast.audioCacheService);
        Podcast9027.startCacheSync(podcast);
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        podcast.audioCacheBound = false;
        podcast.clearAudioCacheState();
        PlaylistAdapter listAdapter = (PlaylistAdapter)podcast.getListAdapter();
        if(listAdapter != null)
            listAdapter.setCacheStore(null);
    }
}
