/*
 * Binds the Podcast9030 screen to the cache service. Once connected, the service is stored on the
 * screen, shared with its list adapter, and cache syncing starts. On disconnect, the adapter's
 * store is cleared.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection
  implements ServiceConnection
{
  final Podcast9030 podcast;

  AudioCacheConnection(Podcast9030 podcast9030)
  {
    podcast = podcast9030;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    podcast.audioCacheService = ((AudioCacheService)((LocalBinder)service).getService());
    podcast.audioCacheBound = true;
    podcast.audioCacheService.requestCache("Podcast9030_cache.dat");
    // Caching is turned on only when the audio service is playing this screen's playlist;
    // otherwise the audio service's setting is left as it is.
    if ((podcast.audioService != null) && (podcast.playlist != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())))
      podcast.audioService.setCacheEnabled(true);
    PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
    if (adapter != null)
      adapter.setCacheStore(podcast.audioCacheService);
    podcast.startCacheSync();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    podcast.audioCacheBound = false;
    PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
    if (adapter != null)
      adapter.setCacheStore(null);
  }
}
