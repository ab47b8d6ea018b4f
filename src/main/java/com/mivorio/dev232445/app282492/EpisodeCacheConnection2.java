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
    episode.audioCacheService = ((AudioCacheService)((LocalBinder)paramIBinder).getService());
    episode.cacheServiceBound = true;
    if (episode.audioCacheService != null)
    {
      episode.audioCacheService.requestCache("Podcast9030_cache.dat");
      if (episode.playlist != null)
      {
        AudioItem localAudioItem = episode.playlist.getItem(episode.itemIndex);
        if (localAudioItem != null)
        {
          episode.showCacheStatus(localAudioItem.getUrl());
          if (episode.audioService != null)
          {
            if ((!episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) || (episode.audioService.getCurrentIndex() != episode.itemIndex))
              episode.loadSavedPosition(localAudioItem.getUrl());
          }
          else
          {
            episode.loadSavedPosition(localAudioItem.getUrl());
          }
        }
        episode.refreshControls();
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    episode.cacheServiceBound = false;
    episode.audioCacheService = null;
  }
}
