package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
  implements ServiceConnection
{
  final Podcast9031 podcast;

  CacheServiceConnection3(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    podcast.cacheService = ((AudioCacheService)((LocalBinder)paramIBinder).getService());
    podcast.cacheServiceBound = true;
    podcast.cacheService.requestCache("Podcast9031_cache.dat");
    if ((podcast.audioService != null) && (podcast.playlist != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())))
      podcast.audioService.setCacheEnabled(true);
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheStore(podcast.cacheService);
    podcast.startRefreshTask();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    podcast.cacheServiceBound = false;
    podcast.clearAudioCacheState();
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheStore((CacheStore)null);
  }
}
