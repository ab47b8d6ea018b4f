/*
 * Attaches the bound AudioService to the Podcast9030 screen. On connect it stores the service,
 * sets serviceBound, reconciles the two playlists, starts the cache sync and refreshes the
 * playback controls and menu. On disconnect it only clears serviceBound.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
  implements ServiceConnection
{
  final Podcast9030 podcast;

  AudioServiceConnection(Podcast9030 podcast9030)
  {
    podcast = podcast9030;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // Works only with a LocalBinder wrapping an AudioService; any other binder throws
    // ClassCastException here.
    podcast.audioService = ((AudioService)((LocalBinder)service).getService());
    podcast.serviceBound = true;
    if ((podcast.playlist != null) && (podcast.audioService != null))
    {
      Playlist servicePlaylist = podcast.audioService.getPlaylist();
      // A service holding a different non-empty playlist keeps it, and the screen keeps its own;
      // an empty or null service playlist is replaced by the screen's.
      if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
      {
        if (podcast.playlist.isSamePlaylist(servicePlaylist))
        {
          podcast.playlist = servicePlaylist;
          podcast.audioService.refreshPlaylist();
          podcast.audioService.setCacheEnabled(Podcast9030.downloadEnabled);
          PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
          if (adapter != null)
            adapter.setPlaylist(servicePlaylist);
        }
      }
      else
      {
        podcast.audioService.setPlaylist(podcast.playlist);
        podcast.audioService.refreshPlaylist();
        podcast.audioService.setCacheEnabled(Podcast9030.downloadEnabled);
      }
      podcast.startCacheSync();
    }
    podcast.updatePlaybackControls();
    podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    podcast.serviceBound = false;
  }
}
