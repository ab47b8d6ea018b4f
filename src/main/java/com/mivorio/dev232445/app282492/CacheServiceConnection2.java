/*
 * Binds a Podcast9029 screen to the audio cache service. On connect it stores the service on the
 * screen and opens the screen's cache file. It turns on caching in the audio service when both
 * hold the same playlist, gives the cache to the list adapter and starts the cache sync. On
 * disconnect it clears the flag, the cache handle and the adapter's store.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    CacheServiceConnection2(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a LocalBinder from an in-process service; any other binder type fails
        // with ClassCastException.
        this.podcast.audioCacheService = (AudioCacheService)((LocalBinder)binder).getService();
        this.podcast.audioCacheBound = true;
        this.podcast.audioCacheService.requestCache("Podcast9029_cache.dat");
        if(this.podcast.audioService != null && this.podcast.playlist != null && this.podcast.playlist.isSamePlaylist(this.podcast.audioService.getPlaylist())) {
            this.podcast.audioService.setCacheEnabled(true);
        }
        PlaylistAdapter listAdapter = (PlaylistAdapter)this.podcast.getListAdapter();
        if(listAdapter != null) {
            listAdapter.setCacheStore(this.podcast.audioCacheService);
        }
        this.podcast.startCacheSync();
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.podcast.audioCacheBound = false;
        this.podcast.clearCacheHandle();
        PlaylistAdapter listAdapter = (PlaylistAdapter)this.podcast.getListAdapter();
        if(listAdapter != null) {
            listAdapter.setCacheStore(null);
        }
    }

    final Podcast9029 podcast;
}
