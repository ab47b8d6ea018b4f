package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9027_Episode$AudioServiceReceiver extends BroadcastReceiver
{
 final Podcast9027_Episode episode;
 
 public Podcast9027_Episode$AudioServiceReceiver(Podcast9027_Episode episode) { super(); this.episode = episode; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     String action = intent.getAction();
     
     if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
        String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
        int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
        AudioItem currentItem = (AudioItem) intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
        
        if (playerType == 2 &&
            episode.audioService != null && currentItem != null && 
            episode.audioService.getCurrentTrackIndex() == episode.currentTrack &&
            currentItem.isSame(episode.audioService.getCurrentItem()))
        {
            episode.setPlaybackState(PlaybackState.valueOf(state));
            if (PlaybackState.valueOf(state) == PlaybackState.Playing)
            {
                episode.updateGotoItem();
            }
        }
        else
        {
            episode.resetProgress();
            episode.setPlayingButtons(false);
            episode.stopTicker();
        }
    	
     } 
     else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
        String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
        if (episode.isCurrentTrack(filename))
        {
            int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0); 
            if (episode.getSeekBar() != null)
            {         
                episode.seekBar.setProgress(seekPosition);
                episode.setCurrentTime(FormatUtils.formatTime(seekPosition));
            }
            
            if (episode.cacheService != null)
            {
                // Save the playback position
                episode.cacheService.setInt(filename, seekPosition);
            }  
        }     
     }
     else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
     } 
     else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {    
    	int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
        
    	if (trackIndex != episode.currentTrack)
        {
            episode.loadTrack(trackIndex);
        }
        
     } 
     else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {  
    	 if (episode.audioService != null)
    	 {
    		 episode.setCacheState(CacheState.ERROR);
    	 }
     }
 }
}
