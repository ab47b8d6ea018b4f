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
    podcast.audioCacheService = ((AudioCacheService)((LocalBinder)paramIBinder).getService());
    podcast.cacheServiceBound = true;
    podcast.audioCacheService.requestCache("Podcast9031_cache.dat");
    Podcast9031.access$4000();
    if ((podcast.audioService != null) && (podcast.playlist != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())))
      podcast.audioService.setCacheEnabled(true);
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheSource(podcast.audioCacheService);
    Podcast9031.access$5900(podcast);
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    podcast.cacheServiceBound = false;
    Podcast9031.access$6700(podcast);
    Podcast9031.access$4000();
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
    if (localPlaylistAdapter != null)
      localPlaylistAdapter.setCacheSource((CacheSource)null);
  }
}
