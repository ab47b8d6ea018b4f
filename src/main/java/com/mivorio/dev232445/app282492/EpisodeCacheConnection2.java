package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection2
  implements ServiceConnection
{
  final Podcast9030_Episode episode;

  EpisodeCacheConnection2(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    episode.cacheService = ((AudioCacheService)((LocalBinder)paramIBinder).getService());
    episode.cacheBound = true;
    if (episode.cacheService != null)
    {
      episode.cacheService.requestCache("Podcast9030_cache.dat");
      if (episode.playlist != null)
      {
        AudioItem localAudioItem = episode.playlist.getItem(episode.currentTrack);
        if (localAudioItem != null)
        {
          episode.updateCacheStatus(localAudioItem.getUri());
          if (episode.audioService != null)
          {
            if ((!episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) || (episode.audioService.getCurrentTrackIndex() != episode.currentTrack))
              episode.updateProgressFromCache(localAudioItem.getUri());
          }
          else
          {
            episode.updateProgressFromCache(localAudioItem.getUri());
          }
        }
        episode.updateDownloadItems();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    episode.cacheBound = false;
    episode.cacheService = null;
  }
}
