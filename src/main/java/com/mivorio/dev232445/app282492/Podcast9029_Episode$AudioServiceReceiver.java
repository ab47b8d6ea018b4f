package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9029_Episode$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast9029_Episode episode;
    public Podcast9029_Episode$AudioServiceReceiver(Podcast9029_Episode episode) { this.episode = episode; }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
            String stateChanged = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
            int inPlayer = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
            AudioItem current = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
            boolean isPlayer = inPlayer == 2 &&
                    episode.audioService != null &&
                    current != null && episode.audioService.getCurrentTrackIndex() == episode.currentTrack &&
                    current.isSame(episode.audioService.getCurrentItem());
            if (isPlayer) {
                episode.setPlaybackState(PlaybackState.valueOf(stateChanged));
                if (PlaybackState.valueOf(stateChanged) == PlaybackState.Playing) {
                    episode.updateGotoItem();
                }
            } else {
                episode.stopTicker();
                episode.resetProgress();
                episode.setPlayingButtons(false);
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if (episode.isCurrentTrack(filename)) {
                int pos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                if (episode.getSeekBar() != null) {
                    episode.seekBar.setProgress(pos);
                    episode.setCurrentTime(FormatUtils.formatTime(pos));
                }
                if (episode.cacheService != null) {
                    episode.cacheService.setInt(filename, pos);
                }
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // The episode screen does not show the now-playing text.
        } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
            int index = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
            if (index != episode.currentTrack) {
                episode.loadTrack(index);
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
            if (episode.audioService != null) {
                episode.setCacheState(CacheState.ERROR);
            }
        }
    }
}
