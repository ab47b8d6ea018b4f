package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9030$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Podcast9030 activity;

    public Podcast9030$PlaylistManagerReceiver(Podcast9030 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PlaylistStatus status;
        boolean wasPlaying;

        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            wasPlaying = (activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSameAs(activity.playlist)));

            RepeatMode repeatMode = com.mivorio.dev232445.app282492.Podcast9030.getRepeatMode();
            ShuffleMode shuffleMode = activity.getPlaybackOrder();

            Playlist playlist = Podcast9029_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setShuffleMode(shuffleMode);

                com.mivorio.dev232445.app282492.Podcast9030.applyPlaylist(activity, activity.playlist);

                com.mivorio.dev232445.app282492.Podcast9030.updateListView(activity, activity.getListView());
                activity.savePlaylist();
                if (wasPlaying)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshTracks();
                }
                com.mivorio.dev232445.app282492.Podcast9030.updateSeekBar();
                com.mivorio.dev232445.app282492.Podcast9030.clearTrackInfo();
                com.mivorio.dev232445.app282492.Podcast9030.getSelectedTrack();
                activity.invalidateOptionsMenu();
            }
        }
        else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            wasPlaying = (activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSameAs(activity.playlist)));

            RepeatMode repeatMode = com.mivorio.dev232445.app282492.Podcast9030.getRepeatMode();
            ShuffleMode shuffleMode = activity.getPlaybackOrder();

            Playlist playlist = Podcast9029_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setShuffleMode(shuffleMode);

                com.mivorio.dev232445.app282492.Podcast9030.applyPlaylist(activity, activity.playlist);

                com.mivorio.dev232445.app282492.Podcast9030.updateListView(activity, activity.getListView());
                if (wasPlaying)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshTracks();
                }
                com.mivorio.dev232445.app282492.Podcast9030.getSelectedTrack();
                activity.invalidateOptionsMenu();
            }

            activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
        }
        else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusName = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
            if (statusName != null)
            {
                status = PlaylistStatus.valueOf(statusName);
                switch (status)
                {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
