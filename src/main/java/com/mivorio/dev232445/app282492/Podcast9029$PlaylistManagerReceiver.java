package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9029$PlaylistManagerReceiver extends BroadcastReceiver {
    final Podcast9029 podcast;
    public Podcast9029$PlaylistManagerReceiver(Podcast9029 podcast) { this.podcast = podcast; }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Hand the new playlist to the service only if it is bound and not holding a different playlist.
            boolean atPlaying = podcast.audioService != null &&
                    (podcast.audioService.getActivePlaylist() == null
                            || podcast.audioService.getActivePlaylist().isSameAs(podcast.playlist));
            RepeatMode repeat = Podcast9029.getRepeatMode();
            ShuffleMode shuffle = podcast.getShuffleMode();
            Playlist list = Podcast9029_PlaylistManager.getCurrentPlaylist();
            if (list != null) {
                podcast.playlist = list;
                podcast.playlist.setRepeatMode(repeat);
                podcast.playlist.setShuffleMode(shuffle);
                Podcast9029.applyPlaylist(podcast, podcast.playlist);
                Podcast9029.updateList(podcast, podcast.getListView());
                podcast.savePlaylist();
                if (atPlaying) {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.play();
                }
                Podcast9029.refreshList();
                Podcast9029.refreshTrackInfo();
                Podcast9029.getPlayerMode();
                podcast.invalidateOptionsMenu();
            }
        } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            podcast.expandPlaylist();
        } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean atPlaying = podcast.audioService != null &&
                    (podcast.audioService.getActivePlaylist() == null
                            || podcast.audioService.getActivePlaylist().isSameAs(podcast.playlist));
            RepeatMode repeat = Podcast9029.getRepeatMode();
            ShuffleMode shuffle = podcast.getShuffleMode();
            Playlist list = Podcast9029_PlaylistManager.getCurrentPlaylist();
            if (list != null) {
                podcast.playlist = list;
                podcast.playlist.setRepeatMode(repeat);
                podcast.playlist.setShuffleMode(shuffle);
                Podcast9029.applyPlaylist(podcast, podcast.playlist);
                Podcast9029.updateList(podcast, podcast.getListView());
                if (atPlaying) {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.play();
                }
                Podcast9029.getPlayerMode();
                podcast.invalidateOptionsMenu();
            }
            podcast.hideProgress();
        } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved.
        } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
            if (status != null) {
                PLAYLIST_MANAGER_STATUS enumStatus = PLAYLIST_MANAGER_STATUS.valueOf(status);
                switch (enumStatus) {
                    case ERROR_EXPANDING:
                        podcast.hideProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
