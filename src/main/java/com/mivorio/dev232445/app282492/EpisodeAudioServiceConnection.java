package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeAudioServiceConnection implements ServiceConnection {
    final Podcast9027_Episode episode;

    EpisodeAudioServiceConnection(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder arg1) {
        episode.audioService = (AudioService) ((LocalBinder) arg1).getService();
        if (episode.audioService != null) {
            episode.serviceBound = true;

            episode.setupMediaControls();

            if (episode.playlist != null) {
                Playlist servicePlaylist = episode.audioService.getPlaylist();

                if (servicePlaylist == null || servicePlaylist.getSize() == 0) {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.play();
                } else if (episode.playlist.isSameAs(servicePlaylist)) {
                    episode.playlist = servicePlaylist;
                } else {
                    final PlaybackState playbackState = servicePlaylist.getState();

                    if (playbackState != PlaybackState.Preparing && playbackState != PlaybackState.Playing && playbackState != PlaybackState.Paused) {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.play();
                    }
                }

                episode.invalidateOptionsMenu();

                if (episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.state == PlaybackState.Paused) {
                    AudioItem playlistItem = episode.playlist.getCurrentItem();
                    if (playlistItem != null) {
                        AudioItem currentTrack = episode.audioService.getCurrentItem();
                        if (playlistItem.isSameTrack(currentTrack)) {
                            episode.startPlayback();
                        }
                    }
                }
            } else {
                Playlist servicePlaylist = episode.audioService.getPlaylist();

                if (servicePlaylist != null) {
                    int songCount = servicePlaylist.getSize();
                    if (songCount > 0) {
                        int playerState = episode.audioService.getPlayerState();
                        if (playerState == 2) {
                            String currentClass = episode.getClass().getName();

                            if (currentClass.equals(servicePlaylist.getClassName()) || currentClass.contains(servicePlaylist.getClassNameHint())) {
                                episode.playlist = servicePlaylist;
                                Podcast9027_Episode.selectTrack(episode, episode.playlist.getCurrentIndex());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        episode.serviceBound = false;
        episode.audioService = null;
    }
}
