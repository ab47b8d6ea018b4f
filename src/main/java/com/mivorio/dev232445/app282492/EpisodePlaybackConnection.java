package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodePlaybackConnection
  implements ServiceConnection
{
  final Podcast9030_Episode episode;

  EpisodePlaybackConnection(Podcast9030_Episode paramPodcast9030_Episode)
  {
    episode = paramPodcast9030_Episode;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    episode.audioService = ((AudioService)((LocalBinder)paramIBinder).getService());
    if (episode.audioService != null)
    {
      episode.audioBound = true;
      episode.updateSeekBar();
      if (episode.playlist != null)
      {
        Playlist localPlaylist1 = episode.audioService.getPlaylist();
        if ((localPlaylist1 != null) && (localPlaylist1.size() != 0))
        {
          if (episode.playlist.isSamePlaylist(localPlaylist1))
          {
            episode.playlist = localPlaylist1;
          }
          else if ((localPlaylist1.getPlaybackState() != PlaybackState.Preparing) && (localPlaylist1.getPlaybackState() != PlaybackState.Playing) && (localPlaylist1.getPlaybackState() != PlaybackState.Paused))
          {
            episode.audioService.setPlaylist(episode.playlist);
            episode.audioService.refreshPlaylist();
          }
        }
        else
        {
          episode.audioService.setPlaylist(episode.playlist);
          episode.audioService.refreshPlaylist();
        }
        episode.invalidateOptionsMenu();
        if ((episode.audioService != null) && (episode.playlist.getCurrentIndex() == episode.currentTrack) && (episode.audioService.getPlaybackState() == PlaybackState.Paused))
        {
          AudioItem localAudioItem = episode.playlist.getCurrentItem();
          if ((localAudioItem != null) && (localAudioItem.isSame(episode.audioService.getCurrentItem())))
            episode.stopTicker();
        }
      }
      else
      {
        // Adopt the service's playlist when it belongs to this screen
        Playlist localPlaylist2 = episode.audioService.getPlaylist();
        if ((localPlaylist2 != null) && (localPlaylist2.size() > 0) && (episode.audioService.getServiceType() == 2))
        {
          String str = episode.getClass().getName();
          if ((str.equals(localPlaylist2.getActivityClassName())))
          {
            episode.playlist = localPlaylist2;
            episode.loadTrack(episode.playlist.getCurrentIndex());
          }
        }
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    episode.audioBound = false;
    episode.audioService = null;
  }
}
