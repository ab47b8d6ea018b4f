package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9028_Episode$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast9028_Episode episode;

    public Podcast9028_Episode$AudioServiceReceiver(Podcast9028_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
            int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
            AudioItem audioItem = (AudioItem) intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
            // Only follow the state when the service plays this episode's current track
            if (playerType == 2 && episode.playlist != null && audioItem != null
                    && episode.playlist.getCurrentIndex() == episode.currentTrack
                    && audioItem.isSameAs(episode.playlist.getCurrentItem())) {
                episode.setPlaybackState(PlaybackState.valueOf(state));
                if (PlaybackState.valueOf(state) == PlaybackState.Playing) {
                    episode.updateGotoItem();
                }
            } else {
                episode.resetProgress();
                episode.updatePlaybackControls();
                episode.stopTicker();
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if (episode.isCurrentTrack(file)) {
                int position = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                if (episode.getSeekBar() != null) {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTime(FormatUtils.formatDuration(position));
                }
                if (episode.cacheService != null) {
                    episode.cacheService.savePosition(file, position);
                }
            }
        } else if (!"com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
                int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
                if (trackIndex != episode.currentTrack) {
                    episode.switchToTrack(trackIndex);
                }
            } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action) && episode.audioService != null) {
                episode.setCacheState(CacheState.ERROR);
            }
        }
    }
}
