/*
 * Joins the episode screen to the audio player service. On connect it marks the player bound,
 * updates the seek bar and reconciles playlists: an empty player takes the episode's playlist, a
 * matching one replaces the episode's copy, and a different one is replaced only when idle. With
 * no playlist of its own, the episode adopts the player's playlist when that playlist belongs to
 * this screen. Disconnect clears the bound flag and the reference.
 */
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
    public final void onServiceConnected(ComponentName className, IBinder service) {
        episode.audioService = (AudioService) ((LocalBinder) service).getService();
        // The bound flag and every step below are skipped if the binder gives no service.
        if (episode.audioService != null) {
            episode.audioBound = true;

            episode.updateSeekBar();

            if (episode.playlist != null) {
                Playlist servicePlaylist = episode.audioService.getPlaylist();

                // A player with no tracks simply takes the episode's playlist and reloads it.
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                } else if (episode.playlist.isSamePlaylist(servicePlaylist)) {
                    // The same playlist is shared by using the player's instance, so both see one
                    // current index and state.
                    episode.playlist = servicePlaylist;
                } else {
                    final PlaybackState playbackState = servicePlaylist.getPlaybackState();

                    // A different playlist is swapped in only when it is not preparing, playing or
                    // paused, so active playback is never cut off.
                    if (playbackState != PlaybackState.Preparing && playbackState != PlaybackState.Playing && playbackState != PlaybackState.Paused) {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.refreshPlaylist();
                    }
                }

                episode.invalidateOptionsMenu();

                // When the player is paused on this same track, the ticker is stopped.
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
                        int serviceType = episode.audioService.getServiceType();
                        // Only service type 2 is adopted, and only when the playlist records this
                        // activity's class name, so the screen does not pick up another screen's
                        // playlist.
                        if (serviceType == 2) {
                            String currentClass = episode.getClass().getName();

                            if (currentClass.equals(servicePlaylist.getActivityClassName())) {
                                episode.playlist = servicePlaylist;
                                // Loads the player's current index so the screen shows the track
                                // being played.
                                episode.loadTrack(episode.playlist.getCurrentIndex());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        episode.audioBound = false;
        episode.audioService = null;
    }
}
