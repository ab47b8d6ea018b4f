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
        episode.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        if(episode.audioService != null)
        {
            episode.serviceBound = true;
            episode.onAudioServiceBound();
            if(episode.playlist != null)
            {
                Playlist playlist = episode.audioService.getPlaylist();
                if(playlist == null || playlist.size() == 0)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.preparePlaylist();
                } else
                if(episode.playlist.matches(playlist))
                    episode.playlist = playlist;
                else
                if(playlist.getState() != PlaybackState.Preparing && playlist.getState() != PlaybackState.Playing && playlist.getState() != PlaybackState.Paused)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.preparePlaylist();
                }
                episode.invalidateOptionsMenu();
                if(episode.audioService != null && episode.playlist.getCurrentIndex() == episode.episodeIndex && episode.audioService.state == PlaybackState.Paused)
                {
                    AudioItem audioitem = episode.playlist.getCurrentItem();
                    if(audioitem != null && audioitem.isSameAs(episode.audioService.getCurrentItem()))
                        episode.showPausedState();
                }
            } else
            {
                Playlist playlist1 = episode.audioService.getPlaylist();
                if(playlist1 != null && playlist1.size() > 0 && episode.audioService.getPlaybackMode() == 2)
                {
                    String s = episode.getClass().getName();
                    if(s.equals(playlist1.getActivityClassName()) || s.contains(playlist1.getActivityName()))
                    {
                        episode.playlist = playlist1;
                        Podcast9026_Episode.access$2800(episode, episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.serviceBound = false;
        episode.audioService = null;
    }
}
