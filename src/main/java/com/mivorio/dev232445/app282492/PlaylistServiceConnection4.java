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
    podcast.audioServiceBound = true;
    Podcast9031.access$3000();
    if ((podcast.playlist != null) && (podcast.audioService != null))
    {
      Playlist localPlaylist = podcast.audioService.getPlaylist();
      if ((localPlaylist != null) && (localPlaylist.size() != 0))
      {
        if (podcast.playlist.matches(localPlaylist))
        {
          podcast.playlist = localPlaylist;
          podcast.audioService.refreshPlaylist();
          podcast.audioService.setCacheEnabled(Podcast9031.access$4000());
          Podcast9031.access$4000();
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)podcast.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(localPlaylist);
        }
      }
      else
      {
        podcast.audioService.setPlaylist(podcast.playlist);
        podcast.audioService.refreshPlaylist();
        podcast.audioService.setCacheEnabled(Podcast9031.access$4000());
      }
      Podcast9031.access$4000();
      Podcast9031.access$5900(podcast);
      if (podcast.autoPlay)
      {
        Podcast9031.access$6500(podcast);
        Podcast9031.access$6600(podcast);
      }
    }
    podcast.invalidateOptionsMenu();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    podcast.audioServiceBound = false;
  }
}
