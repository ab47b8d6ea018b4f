/*
 * On connect, stores the cache service on the Podcast9028_Episode screen, opens the screen's cache
 * file and refreshes the displayed track's cache status and download items. Saved progress is
 * loaded from the cache only when the audio service is absent or is not playing this very track,
 * so the live position is not overwritten.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheServiceConnection3 implements ServiceConnection {
    EpisodeCacheServiceConnection3(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.episode.cacheService = (AudioCacheService)((LocalBinder)binder).getService();
        this.episode.cacheBound = true;
        if(this.episode.cacheService != null) {
            this.episode.cacheService.requestCache("Podcast9028_cache.dat");
            if(this.episode.playlist != null) {
                AudioItem track = this.episode.playlist.getItem(this.episode.currentTrack);
                if(track != null) {
                    this.episode.updateCacheStatus(track.getUri());
                    if(this.episode.audioService != null) {
                        // Cache progress is skipped only when the service's playlist matches and
                        // its current index equals currentTrack.
                        if(!(this.episode.playlist.isSamePlaylist(this.episode.audioService.getPlaylist()) && this.episode.audioService.getCurrentTrackIndex() == this.episode.currentTrack)) {
                            this.episode.updateProgressFromCache(track.getUri());
                        }
                    }
                    else {
                        this.episode.updateProgressFromCache(track.getUri());
                    }
                }
                this.episode.updateDownloadItems();
            }
        }
        return;
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.episode.cacheBound = false;
        this.episode.cacheService = null;
    }

    final Podcast9028_Episode episode;
}
