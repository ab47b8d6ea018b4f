/*
 * Joins the episode screen to the audio cache service: it loads the cache file, refreshes the
 * current track's cache status, restores its saved progress when the player is not on that track,
 * and updates the download items. Disconnect clears the bound flag and the reference.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheServiceConnection2 implements ServiceConnection {
    final Podcast9027_Episode episode;

    EpisodeCacheServiceConnection2(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        episode.cacheService = (AudioCacheService) ((LocalBinder) service).getService();

        // Set before the null check, so the flag can be true while the service reference is null.
        episode.cacheBound = true;

        if (episode.cacheService != null) {
            episode.cacheService.requestCache("Podcast9027_cache.dat");
            if (episode.playlist != null) {
                // The item at the episode's track index may be null, in which case only the
                // download items are refreshed.
                AudioItem item = episode.playlist.getItem(episode.currentTrack);

                if (item != null) {
                    episode.updateCacheStatus(item.getUri());
                    if (episode.audioService != null) {
                        boolean isCurrentTrack = false;

                        if (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) {
                            if (episode.audioService.getCurrentTrackIndex() == episode.currentTrack) {
                                isCurrentTrack = true;
                            }
                        }

                        // When the player is on this playlist at this track, the saved position
                        // from the cache is not applied; every other case, including no player,
                        // applies it.
                        if (!isCurrentTrack) {
                            episode.updateProgressFromCache(item.getUri());
                        }
                    } else {
                        episode.updateProgressFromCache(item.getUri());
                    }
                }

                episode.updateDownloadItems();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        episode.cacheBound = false;
        episode.cacheService = null;
    }
}
