package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection
  implements ServiceConnection
{
  final Podcast9030 podcast;

  AudioCacheConnection(Podcast9030 paramPodcast9030)
  {
    podcast = paramPodcast9030;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    podcast.audioCacheService = ((AudioCacheService)((LocalBinder)paramIBinder).getService());
    podcast.audioCacheBound = true;
    podcast.audioCacheService.requestCache("Podcast9030_cache.dat");
    if ((podcast.audioService != null) && (podcast.playlist != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())))
      podcast.audioService.setCacheEnabled(true);
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheStore(podcast.audioCacheService);
    podcast.startLoadTask();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    podcast.audioCacheBound = false;
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheStore((CacheStore)null);
  }
}
