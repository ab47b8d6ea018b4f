package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9025_Episode$AudioServiceReceiver extends BroadcastReceiver {

    final com.mivorio.dev232445.app282492.Podcast9025_Episode episode;

    public Podcast9025_Episode$AudioServiceReceiver(Podcast9025_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){

            String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
            int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
            AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");

            boolean thisTrack = (playerType == 2 && episode.audioService != null && currentItem != null && episode.audioService.getCurrentTrackIndex() == episode.currentTrack && currentItem.isSame(episode.audioService.getCurrentItem()));

            if (!thisTrack){
                episode.stopTicker();

                episode.resetProgress();
                episode.setPlayingButtons(false);
            } else {
                episode.setPlaybackState(PlaybackState.valueOf(state));

                if (PlaybackState.valueOf(state) == PlaybackState.Playing){
                    episode.updateGotoItem();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){

            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if (!episode.isCurrentTrack(file))
                return;

            int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

            if (episode.getSeekBar() != null)
            {
                episode.seekBar.setProgress(seekPosition);
                episode.setCurrentTime(FormatUtils.formatTime(seekPosition));
            }

            if (episode.cacheService != null)
                episode.cacheService.setInt(file, seekPosition);
        }
        else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
        }
        else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
            int currentTrack = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);

            if (currentTrack != episode.currentTrack){
                episode.loadTrack(currentTrack);
            }
        }
        else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
            if (episode.audioService != null){
                episode.setCacheState(CacheState.ERROR);
            }
        }

    }

}
