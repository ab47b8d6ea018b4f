package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection implements ServiceConnection
{
    final Podcast9026_Episode episode;
    EpisodeServiceConnection(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        episode.audioService = (AudioService)((LocalBinder)ibinder).getService();
        if(episode.audioService != null)
        {
            episode.audioBound = true;
            episode.updateSeekBar();
            if(episode.playlist != null)
            {
                Playlist playlist = episode.audioService.getPlaylist();
                if(playlist == null || playlist.size() == 0)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                } else
                if(episode.playlist.isSamePlaylist(playlist))
                    episode.playlist = playlist;
                else
                if(playlist.getPlaybackState() != PlaybackState.Preparing && playlist.getPlaybackState() != PlaybackState.Playing && playlist.getPlaybackState() != PlaybackState.Paused)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                }
                episode.invalidateOptionsMenu();
                if(episode.audioService != null && episode.playlist.getCurrentIndex() == episode.currentTrack && episode.audioService.getPlaybackState() == PlaybackState.Paused)
                {
                    AudioItem audioitem = episode.playlist.getCurrentItem();
                    if(audioitem != null && audioitem.isSame(episode.audioService.getCurrentItem()))
                        episode.stopTicker();
                }
            } else
            {
                Playlist playlist1 = episode.audioService.getPlaylist();
                if(playlist1 != null && playlist1.size() > 0 && episode.audioService.getServiceType() == 2)
                {
                    String s = episode.getClass().getName();
                    if(s.equals(playlist1.getActivityClassName()))
                    {
                        episode.playlist = playlist1;
                        episode.loadTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.audioBound = false;
        episode.audioService = null;
    }
}
