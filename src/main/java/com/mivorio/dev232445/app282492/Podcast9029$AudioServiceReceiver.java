package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast9029$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast9029 podcast;
    public Podcast9029$AudioServiceReceiver(Podcast9029 podcast) { this.podcast = podcast; }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean inPlaylist = podcast.isPlayingFromPlaylist();

        if (!inPlaylist) return;

        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
            String stateChanged = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
            int inPlayer = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
            if (podcast.seekBar != null) {
                int pos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                podcast.seekBar.setProgress(pos);
                Podcast9029.setTimeText(podcast, Podcast9029.formatTime(pos));
            } else {
                Podcast9029.refreshTrackInfo();
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            Podcast9029.refreshNowPlaying();
        } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
            // Track changes need no handling here.
        } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if (errorMessage != null) {
                Podcast9029.showError(podcast, errorMessage);
            }
        }
    }
}
