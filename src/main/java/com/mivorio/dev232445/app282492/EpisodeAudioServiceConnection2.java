/*
 * Connects a Podcast9028_Episode screen to the audio service and reconciles playlists when the
 * binding arrives. If the screen has its own playlist, it either adopts the service's matching
 * copy or pushes its own playlist into the service. It then refreshes the menu and may stop the
 * ticker for a paused current track. Without a screen playlist it takes the service's playlist
 * when the service was started from this same activity class. Disconnect clears the bound flag and
 * the service reference.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeAudioServiceConnection2 implements ServiceConnection {
    EpisodeAudioServiceConnection2(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.episode.audioService = (AudioService)((LocalBinder)binder).getService();
        if(this.episode.audioService != null) {
            this.episode.audioBound = true;
            this.episode.updateSeekBar();
            if(this.episode.playlist != null) {
                Playlist servicePlaylist = this.episode.audioService.getPlaylist();
                if(servicePlaylist != null && servicePlaylist.size() != 0) {
                    // A matching playlist is replaced by the service's instance, so the screen and
                    // the service share one object and its state.
                    if(this.episode.playlist.isSamePlaylist(servicePlaylist)) {
                        this.episode.playlist = servicePlaylist;
                    }
                    else if(servicePlaylist.getPlaybackState() != PlaybackState.Preparing && servicePlaylist.getPlaybackState() != PlaybackState.Playing && servicePlaylist.getPlaybackState() != PlaybackState.Paused) {
                        this.episode.audioService.setPlaylist(this.episode.playlist);
                        this.episode.audioService.refreshPlaylist();
                    }
                }
                else {
                    this.episode.audioService.setPlaylist(this.episode.playlist);
                    this.episode.audioService.refreshPlaylist();
                }
                this.episode.invalidateOptionsMenu();
                if(this.episode.audioService != null) {
                    // The ticker stops only when the screen shows the service's current track
                    // while it is paused; both the index and the item must match.
                    if(this.episode.playlist.getCurrentIndex() == this.episode.currentTrack && this.episode.audioService.getPlaybackState() == PlaybackState.Paused) {
                        AudioItem item = this.episode.playlist.getCurrentItem();
                        if(item != null && item.isSame(this.episode.audioService.getCurrentItem())) {
                            this.episode.stopTicker();
                        }
                    }
                }
            }
            else {
                Playlist servicePlaylist = this.episode.audioService.getPlaylist();
                // Service type 2 and the stored activity class name must both match before the
                // screen adopts the service playlist and loads its current index.
                if(servicePlaylist != null && servicePlaylist.size() > 0 && this.episode.audioService.getServiceType() == 2) {
                    String currentClass = this.episode.getClass().getName();
                    if(currentClass.equals(servicePlaylist.getActivityClassName())) {
                        this.episode.playlist = servicePlaylist;
                        this.episode.loadTrack(this.episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
        return;
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.episode.audioBound = false;
        this.episode.audioService = null;
        return;
    }

    final Podcast9028_Episode episode;
}
