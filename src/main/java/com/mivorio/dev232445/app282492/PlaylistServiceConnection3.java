/*
 * On connect, stores the audio service on the Podcast9029 screen, refreshes the controls and
 * aligns the playlists. An empty service gets the screen's playlist, and a matching one replaces
 * the screen's copy and the adapter's list. In either case, or when the service holds another
 * playlist, cache sync starts and, on first resume, the track and list position are restored.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection3 implements ServiceConnection {
    PlaylistServiceConnection3(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.podcast.audioService = (AudioService)((LocalBinder)service).getService();
        this.podcast.audioServiceBound = true;
        this.podcast.updatePlaybackControls();
        if(this.podcast.playlist != null && this.podcast.audioService != null) {
            Playlist servicePlaylist = this.podcast.audioService.getPlaylist();
            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                this.podcast.audioService.setPlaylist(this.podcast.playlist);
                this.podcast.audioService.refreshPlaylist();
                // downloadEnabled is read from the class and applied in both the empty and the
                // matching case, but not for a different playlist.
                this.podcast.audioService.setCacheEnabled(Podcast9029.downloadEnabled);
            }
            else if(this.podcast.playlist.isSamePlaylist(servicePlaylist)) {
                this.podcast.playlist = servicePlaylist;
                this.podcast.audioService.refreshPlaylist();
                this.podcast.audioService.setCacheEnabled(Podcast9029.downloadEnabled);
                PlaylistAdapter listAdapter = (PlaylistAdapter)this.podcast.getListAdapter();
                if(listAdapter != null) {
                    listAdapter.setPlaylist(servicePlaylist);
                }
            }
            this.podcast.startCacheSync();
            if(this.podcast.firstResume) {
                this.podcast.restoreCurrentTrack();
                this.podcast.restoreListPosition();
            }
        }
        this.podcast.invalidateOptionsMenu();
        return;
    }

    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        this.podcast.audioServiceBound = false;
    }

    final Podcast9029 podcast;
}
