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
                    current != null && episode.audioService.getTrackIndex() == episode.refreshMenuItem &&
                    current.matches(episode.audioService.getPlaylist());
            if (isPlayer) {
                Podcast9029_Episode.setPlaybackState(episode, PlaybackState.valueOf(stateChanged));
                if (PlaybackState.valueOf(stateChanged) == PlaybackState.Playing) {
                    episode.showPlaying();
                }
            } else {
                episode.hidePlayer();
                Podcast9029_Episode.resetPlayback(episode);
                episode.updateControls();
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if (episode.matchesFile(filename)) {
                int pos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                if (episode.getAudioService() != null) {
                    episode.seekBar.setProgress(pos);
                    episode.setTimeText(FormatUtils.formatTime(pos));
                }
                if (episode.positionListener != null) {
                    episode.positionListener.onPositionChanged(filename, pos);
                }
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // The episode screen does not show the now-playing text.
        } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
            int index = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
            if (index != episode.refreshMenuItem) {
                Podcast9029_Episode.setTrackIndex(episode, index);
            }
        } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
            if (episode.audioCacheBinding != null) {
                Podcast9029_Episode.setCacheState(episode, CacheState.ERROR);
            }
        }
    }
}
