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
      episode.audioServiceBound = true;
      episode.initPlaybackControls();
      if (episode.playlist != null)
      {
        Playlist localPlaylist1 = episode.audioService.getPlaylist();
        if ((localPlaylist1 != null) && (localPlaylist1.size() != 0))
        {
          if (episode.playlist.matches(localPlaylist1))
          {
            episode.playlist = localPlaylist1;
          }
          else if ((localPlaylist1.getState() != PlaybackState.Preparing) && (localPlaylist1.getState() != PlaybackState.Playing) && (localPlaylist1.getState() != PlaybackState.Paused))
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
        if ((episode.audioService != null) && (episode.playlist.getCurrentIndex() == episode.itemIndex) && (episode.audioService.state == PlaybackState.Paused))
        {
          AudioItem localAudioItem = episode.playlist.getCurrentItem();
          if ((localAudioItem != null) && (localAudioItem.isSame(episode.audioService.getCurrentItem())))
            episode.showPausedState();
        }
      }
      else
      {
        // Adopt the service's playlist when it belongs to this screen
        Playlist localPlaylist2 = episode.audioService.getPlaylist();
        if ((localPlaylist2 != null) && (localPlaylist2.size() > 0) && (episode.audioService.getPlaybackMode() == 2))
        {
          String str = episode.getClass().getName();
          if ((str.equals(localPlaylist2.getActivityClassName())) || (str.contains(localPlaylist2.getActivityName())))
          {
            episode.playlist = localPlaylist2;
            Podcast9030_Episode.access$2800(episode, episode.playlist.getCurrentIndex());
          }
        }
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    episode.audioServiceBound = false;
    episode.audioService = null;
  }
}
