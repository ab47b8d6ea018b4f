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
            episode.audioBound = true;

            episode.updateSeekBar();

            if (episode.playlist != null) {
                Playlist servicePlaylist = episode.audioService.getPlaylist();

                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                } else if (episode.playlist.isSamePlaylist(servicePlaylist)) {
                    episode.playlist = servicePlaylist;
                } else {
                    final PlaybackState playbackState = servicePlaylist.getPlaybackState();

                    if (playbackState != PlaybackState.Preparing && playbackState != PlaybackState.Playing && playbackState != PlaybackState.Paused) {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.refreshPlaylist();
                    }
                }

                episode.invalidateOptionsMenu();

                if (episode.audioService != null && episode.playlist.getCurrentIndex() == episode.currentTrack && episode.audioService.getPlaybackState() == PlaybackState.Paused) {
                    AudioItem playlistItem = episode.playlist.getCurrentItem();
                    if (playlistItem != null) {
                        AudioItem currentTrack = episode.audioService.getCurrentItem();
                        if (playlistItem.isSame(currentTrack)) {
                            episode.stopTicker();
                        }
                    }
                }
            } else {
                Playlist servicePlaylist = episode.audioService.getPlaylist();

                if (servicePlaylist != null) {
                    int songCount = servicePlaylist.size();
                    if (songCount > 0) {
                        int playerState = episode.audioService.getServiceType();
                        if (playerState == 2) {
                            String currentClass = episode.getClass().getName();

                            if (currentClass.equals(servicePlaylist.getActivityClassName())) {
                                episode.playlist = servicePlaylist;
                                episode.loadTrack(episode.playlist.getCurrentIndex());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        episode.audioBound = false;
        episode.audioService = null;
    }
}
