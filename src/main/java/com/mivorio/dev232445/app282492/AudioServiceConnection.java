package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
  implements ServiceConnection
{
  final Podcast9030 podcast;

  AudioServiceConnection(Podcast9030 paramPodcast9030)
  {
    podcast = paramPodcast9030;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    podcast.audioService = ((AudioService)((LocalBinder)paramIBinder).getService());
    podcast.serviceBound = true;
    if ((podcast.playlist != null) && (podcast.audioService != null))
    {
      Playlist localPlaylist = podcast.audioService.getPlaylist();
      if ((localPlaylist != null) && (localPlaylist.size() != 0))
      {
        if (podcast.playlist.isSamePlaylist(localPlaylist))
        {
          podcast.playlist = localPlaylist;
          podcast.audioService.refreshPlaylist();
          podcast.audioService.setCacheEnabled(Podcast9030.downloadEnabled);
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(localPlaylist);
        }
      }
      else
      {
        podcast.audioService.setPlaylist(podcast.playlist);
        podcast.audioService.refreshPlaylist();
        podcast.audioService.setCacheEnabled(Podcast9030.downloadEnabled);
      }
      podcast.startLoadTask();
    }
    podcast.updatePlaybackControls();
    podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    podcast.serviceBound = false;
  }
}
