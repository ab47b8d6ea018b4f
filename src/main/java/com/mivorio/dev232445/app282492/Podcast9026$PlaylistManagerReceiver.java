package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9026$PlaylistManagerReceiver extends BroadcastReceiver {

    // reference to activity that created it, so we can manipulate the UI
    final Podcast9026 activity;


    /**
     * Default constructor accepts activity as a reference
     */
    public Podcast9026$PlaylistManagerReceiver(Podcast9026 activity) {
        this.activity = activity;
    }


    /**
     * This method is invoked whenever an Intent is fired for a Broadcast with
     * an action exactly matching the intent filter above. In other words
     * Broadcasts from the Playlist Manager are processed here
     *
     * @param ctx    current activity or service context
     * @param intent intent to process
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // check if the currently loaded playlist is playing
            boolean playImmediately = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().isSameAs(activity.playlist)));

            // on playlist load, make sure the play mode is updated
            RepeatMode repeatMode = activity.getRepeatMode();
            ShuffleMode shuffleMode = activity.getShuffleMode();
            Playlist loadedPlaylist = Podcast9025_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setShuffleMode(shuffleMode);
                activity.setListAdapterForPlaylist(activity.playlist);
                activity.refreshListView(activity.getListView());
                activity.savePlaylist();

                // ONLY on success we begin playing the selected song
                if (playImmediately) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.updateTrackIndex();
                }

                // update action bar
                activity.refreshActionBar();
                activity.refreshSeekBar();
                activity.getActivityTag();
                activity.invalidateOptionsMenu();
            }

        } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // the playlist could not be loaded from file, so expand it instead
            activity.expandPlaylist();

        } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // check if the currently loaded playlist is playing
            boolean playImmediately = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().isSameAs(activity.playlist)));

            // on playlist load, make sure the play mode is updated
            RepeatMode repeatMode = activity.getRepeatMode();
            ShuffleMode shuffleMode = activity.getShuffleMode();
            Playlist loadedPlaylist = Podcast9025_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setShuffleMode(shuffleMode);
                activity.setListAdapterForPlaylist(activity.playlist);
                activity.refreshListView(activity.getListView());

                // ONLY on success we begin playing the selected song
                if (playImmediately) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.updateTrackIndex();
                }

                // invalidate menu
                activity.getActivityTag();
                activity.invalidateOptionsMenu();
            }
            activity.hideRefreshProgress();

        } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // pass - for now

        } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusStr = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
            if (statusStr != null) {
                PlaylistStatus status = PlaylistStatus.valueOf(statusStr);

                switch (status) {

                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;

                    // TO DO: handle other types of status codes, plus filename if any
                }
            }
        }
    }
}
