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
        Podcast9029.refreshState();
        if(this.podcast.playlist != null && this.podcast.audioService != null) {
            Playlist servicePlaylist = this.podcast.audioService.getPlaylist();
            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                this.podcast.audioService.setPlaylist(this.podcast.playlist);
                this.podcast.audioService.refresh();
                this.podcast.audioService.setShuffleMode(Podcast9029.getShuffleMode());
            }
            else if(this.podcast.playlist.matches(servicePlaylist)) {
                this.podcast.playlist = servicePlaylist;
                this.podcast.audioService.refresh();
                this.podcast.audioService.setShuffleMode(Podcast9029.getShuffleMode());
                Podcast9029.getShuffleMode();
                PlaylistAdapter listAdapter = (PlaylistAdapter)this.podcast.getListAdapter();
                if(listAdapter != null) {
                    listAdapter.setPlaylist(servicePlaylist);
                }
            }
            Podcast9029.getShuffleMode();
            Podcast9029.refreshAdapter(this.podcast);
            if(this.podcast.initialLoad) {
                Podcast9029.restorePlaylist(this.podcast);
                Podcast9029.restoreListPosition(this.podcast);
            }
        }
        this.podcast.invalidateOptionsMenu();
        return;
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.podcast.audioServiceBound = false;
    }

    final Podcast9029 podcast;
}
