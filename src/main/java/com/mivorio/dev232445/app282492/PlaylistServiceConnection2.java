/*
 * Joins the podcast screen to the audio player service. On connect it updates the playback
 * controls, then an empty player takes the screen's playlist and a matching one becomes the shared
 * copy, with caching set from the download option. It then starts the cache sync and restores
 * track and state on first resume. Disconnect only clears the bound flag.
 */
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
        // Runs before the playlist checks, so controls update even without a playlist.
        podcast.updatePlaybackControls();

        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist servicePlaylist = podcast.audioService.getPlaylist();

            // An empty player receives the screen's playlist and reloads it; a player holding a
            // different non-empty playlist is left untouched.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.refreshPlaylist();
                podcast.audioService.setCacheEnabled(Podcast9028.showDownloadItems);
            } else if (podcast.playlist.isSamePlaylist(servicePlaylist)) {
                // The screen and adapter switch to the player's instance so both follow the same
                // playlist object.
                podcast.playlist = servicePlaylist;
                podcast.audioService.refreshPlaylist();
                podcast.audioService.setCacheEnabled(Podcast9028.showDownloadItems);

                PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();

                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            podcast.startCacheSync();

            // Track and state are restored only on the first resume, after the playlists are
            // reconciled.
            if (podcast.firstResume) {
                podcast.restoreCurrentTrack();
                podcast.restoreState();
            }
        }

        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the audioService reference is kept.
        podcast.serviceBound = false;
    }
}
