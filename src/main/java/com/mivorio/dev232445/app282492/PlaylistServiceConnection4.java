package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection4
  implements ServiceConnection
{
  final Podcast9031 podcast;

  PlaylistServiceConnection4(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    podcast.audioService = ((AudioService)((LocalBinder)paramIBinder).getService());
    podcast.serviceBound = true;
    podcast.updatePlaybackControls();
    if ((podcast.playlist != null) && (podcast.audioService != null))
    {
      Playlist localPlaylist = podcast.audioService.getPlaylist();
      if ((localPlaylist != null) && (localPlaylist.size() != 0))
      {
        if (podcast.playlist.isSamePlaylist(localPlaylist))
        {
          podcast.playlist = localPlaylist;
          podcast.audioService.refreshPlaylist();
          podcast.audioService.setCacheEnabled(Podcast9031.showDownloadOptions);
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(localPlaylist);
        }
      }
      else
      {
        podcast.audioService.setPlaylist(podcast.playlist);
        podcast.audioService.refreshPlaylist();
        podcast.audioService.setCacheEnabled(Podcast9031.showDownloadOptions);
      }
      podcast.startRefreshTask();
      if (podcast.restoreScroll)
      {
        podcast.openSavedLists();
        podcast.restoreState();
      }
    }
    podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    podcast.serviceBound = false;
  }
}
