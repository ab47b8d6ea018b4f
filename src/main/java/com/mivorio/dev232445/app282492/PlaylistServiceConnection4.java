/*
 * Binds Podcast9031 to the playback service and syncs playlists. It adopts the service's playlist
 * when it matches and pushes its own when the service has none, setting caching from
 * showDownloadOptions in both cases. A different non-empty service playlist is left untouched. It
 * then starts the cache sync and, while firstResume is set, restores the current track and state.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection4
  implements ServiceConnection
{
  final Podcast9031 podcast;

  PlaylistServiceConnection4(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    podcast.audioService = ((AudioService)((LocalBinder)service).getService());
    podcast.serviceBound = true;
    podcast.updatePlaybackControls();
    // Also guards a binder that returned no service, since audioService can be null here.
    if ((podcast.playlist != null) && (podcast.audioService != null))
    {
      Playlist servicePlaylist = podcast.audioService.getPlaylist();
      if ((servicePlaylist != null) && (servicePlaylist.size() != 0))
      {
        if (podcast.playlist.isSamePlaylist(servicePlaylist))
        {
          podcast.playlist = servicePlaylist;
          podcast.audioService.refreshPlaylist();
          podcast.audioService.setCacheEnabled(Podcast9031.showDownloadOptions);
          PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
          if (adapter != null)
            adapter.setPlaylist(servicePlaylist);
        }
      }
      else
      {
        podcast.audioService.setPlaylist(podcast.playlist);
        podcast.audioService.refreshPlaylist();
        podcast.audioService.setCacheEnabled(Podcast9031.showDownloadOptions);
      }
      podcast.startCacheSync();
      if (podcast.firstResume)
      {
        podcast.restoreCurrentTrack();
        podcast.restoreState();
      }
    }
    // The menu is rebuilt even when there is no playlist, so its items reflect the bound service.
    podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the flag is cleared; audioService keeps its last reference.
    podcast.serviceBound = false;
  }
}
