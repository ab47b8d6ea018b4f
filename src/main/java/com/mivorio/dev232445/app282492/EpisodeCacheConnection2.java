/*
 * Binds the episode screen to the audio cache service. On connect it loads the cache file and
 * updates the current track's cache status. It restores the track's saved progress unless the
 * audio service is already on that exact track, then refreshes the download items. On disconnect
 * the service reference is dropped.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection2
  implements ServiceConnection
{
  final Podcast9030_Episode episode;

  EpisodeCacheConnection2(Podcast9030_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service)
  {
    episode.cacheService = ((AudioCacheService)((LocalBinder)service).getService());
    episode.cacheBound = true;
    if (episode.cacheService != null)
    {
      episode.cacheService.requestCache("Podcast9030_cache.dat");
      if (episode.playlist != null)
      {
        AudioItem item = episode.playlist.getItem(episode.currentTrack);
        if (item != null)
        {
          episode.updateCacheStatus(item.getUri());
          if (episode.audioService != null)
          {
            // If the service is on this playlist at this track, its live position is used instead,
            // so the cached position applies only when the service is elsewhere or not bound.
            if ((!episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) || (episode.audioService.getCurrentTrackIndex() != episode.currentTrack))
              episode.updateProgressFromCache(item.getUri());
          }
          else
          {
            episode.updateProgressFromCache(item.getUri());
          }
        }
        // Download items are refreshed even when the current track index has no item.
        episode.updateDownloadItems();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName className)
  {
    episode.cacheBound = false;
    episode.cacheService = null;
  }
}
