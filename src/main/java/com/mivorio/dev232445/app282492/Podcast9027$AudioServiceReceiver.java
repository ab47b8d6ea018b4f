package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast9027$AudioServiceReceiver extends BroadcastReceiver
{
 final Podcast9027 podcast;
 
 public Podcast9027$AudioServiceReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     String action = intent.getAction();
     
     if (podcast.isPlayingPlaylist())
     {
         if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
             String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
             int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
             
             // Update the playlist state
             BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
             if (adapter != null)
     	         adapter.notifyDataSetChanged();
         
         } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
             if (podcast.seekBar != null)
             {
                 int seekPos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                 
                 podcast.seekBar.setProgress(seekPos);
                 podcast.setSeekTimeText(Podcast9027.formatTime(seekPos));
             }
             else
             {
                 podcast.updatePlaybackControls();
             }
         } 
         else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
             podcast.renderNowPlayingText();
             
         } 
         else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {            
         } 
         else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {    
             String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
             if (errorMessage != null)
             {
                 podcast.showError(errorMessage);
             }    
         }
     }
 }
}
