package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection2 implements ServiceConnection {
    final Podcast9028 podcast;

    PlaylistServiceConnection2(Podcast9028 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        podcast.audioService = (AudioService) ((LocalBinder) service).getService();

        podcast.serviceBound = true;
        podcast.updateUi();

        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist servicePlaylist = podcast.audioService.getPlaylist();

            if (servicePlaylist == null || servicePlaylist.getSize() == 0) {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.play();
                podcast.audioService.setAutoResume(podcast.isAutoResumeEnabled());
            } else if (podcast.playlist.isSameAs(servicePlaylist)) {
                podcast.playlist = servicePlaylist;
                podcast.audioService.play();
                podcast.audioService.setAutoResume(podcast.isAutoResumeEnabled());
                podcast.isAutoResumeEnabled();

                PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();

                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            podcast.isAutoResumeEnabled();
            podcast.refreshPlayerControls();

            if (podcast.needsInitialSync) {
                podcast.resumePlayback();
                podcast.restorePlaybackPosition();
            }
        }

        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        podcast.serviceBound = false;
    }
}
