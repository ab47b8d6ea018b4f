/*
 * Wires the Podcast9031 screen to the audio cache service when it binds. On connect it stores the
 * service and loads the screen's cache file. It enables caching in the audio service only if that
 * service plays this screen's playlist, hands the cache to the list adapter, and starts the cache
 * sync. On disconnect it clears the bound flag and the cache state and detaches the adapter.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
  implements ServiceConnection
{
  final Podcast9031 podcast;

  CacheServiceConnection3(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    podcast.cacheService = ((AudioCacheService)((LocalBinder)service).getService());
    podcast.cacheServiceBound = true;
    podcast.cacheService.requestCache("Podcast9031_cache.dat");
    if ((podcast.audioService != null) && (podcast.playlist != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())))
      podcast.audioService.setCacheEnabled(true);
    PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
    if (adapter != null)
      adapter.setCacheStore(podcast.cacheService);
    podcast.startCacheSync();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    podcast.cacheServiceBound = false;
    podcast.clearAudioCacheState();
    PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
    if (adapter != null)
      adapter.setCacheStore(null);
  }
}
