/*
 * Binds an episode screen to the audio cache service. On connect it stores the service, loads the
 * cache from a fixed file name, and refreshes cache status, progress and download items for the
 * current track. On disconnect it clears the reference and the bound flag.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheServiceConnection implements ServiceConnection
{
    final Podcast9026_Episode episode;
    EpisodeCacheServiceConnection(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        // The binder is cast to LocalBinder, so any other binder type throws ClassCastException
        // here.
        episode.cacheService = (AudioCacheService)((LocalBinder)service).getService();
        episode.cacheBound = true;
        if(episode.cacheService != null)
        {
            episode.cacheService.requestCache("Podcast9026_cache.dat");
            if(episode.playlist != null)
            {
                AudioItem item = episode.playlist.getItem(episode.currentTrack);
                if(item != null)
                {
                    episode.updateCacheStatus(item.getUri());
                    if(episode.audioService != null)
                    {
                        boolean isCurrentTrack;
                        // Saved progress from the cache is applied only when the player is not on
                        // this same track, so the player's live position is not overwritten. With
                        // no player bound it is always applied.
                        if(episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getCurrentTrackIndex() == episode.currentTrack)
                            isCurrentTrack = true;
                        else
                            isCurrentTrack = false;
                        if(!isCurrentTrack)
                            episode.updateProgressFromCache(item.getUri());
                    } else
                    {
                        episode.updateProgressFromCache(item.getUri());
                    }
                }
                // Download items are refreshed whenever a playlist exists, even when the current
                // track index yields no item.
                episode.updateDownloadItems();
            }
        }
    }

    public final void onServiceDisconnected(ComponentName className)
    {
        episode.cacheBound = false;
        episode.cacheService = null;
    }
}
