package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast9027$AudioCacheServiceReceiver extends BroadcastReceiver
{
 final Podcast9027 podcast;
 
 public Podcast9027$AudioCacheServiceReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     podcast.updateRepeatMode();
     String action = intent.getAction();
         
     if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action))
     {   
         BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
         if (adapter != null)
     	     adapter.notifyDataSetChanged();
     	     
     }          
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)) 
     {
     String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     if (filename != null && filename.length() > 0)
     {
         int playlistIndex = -1;
         if (podcast.playlist != null)
         {
             playlistIndex = podcast.playlist.indexOf(filename);
         }
             
         if (playlistIndex != -1)            
         {
             // Autoplay the downloaded file
             Boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
             if (autoplay)
             {
                 if (podcast.audioService != null)
                 {
                     podcast.audioService.setPlaylist(podcast.playlist);
                     podcast.audioService.reloadPlaylist();
                     podcast.audioService.setRepeatMode(podcast.updateRepeatMode());   
                 }
                 
                 Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", 
                     null, podcast, AudioService.class);
                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlistIndex);
                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                 podcast.startService(audioIntent);
                 
                 podcast.startAudioService();
             }               
         }
     }
 }          
 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) 
 {
     String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     if (filename != null && filename.length() > 0)
     {
         int playlistIndex = -1;
         if (podcast.playlist != null)
         {
             // Try to find the file in the playlist
             playlistIndex = podcast.playlist.indexOf(filename);
         }
             
         if (playlistIndex != -1)
         {
             Boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
             if (autoplay)
             {
                 if (podcast.audioService != null)
                 {
                     podcast.audioService.setPlaylist(podcast.playlist);
                     podcast.audioService.reloadPlaylist();
                     podcast.audioService.setRepeatMode(podcast.updateRepeatMode());
                 }
                 
                 Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", 
                     null, podcast, AudioService.class);
                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlistIndex);
                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                 podcast.startService(audioIntent);
                 
                 podcast.startAudioService();
             }             
         }
     }         
 }
 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
     String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     if (filename != null && filename.length() > 0)
     {
         if (podcast.playlist != null)
         {
             int playlistIndex = -1;
         
             // Try to find the file in the playlist
             playlistIndex = podcast.playlist.indexOf(filename);
             if (playlistIndex != -1)
             {
                 Toast.makeText(podcast, R.string.downloaded_file_deleted, 
                     Toast.LENGTH_LONG).show();
             }
         }
     }            
 } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
     String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");            
     if (fileName != null && fileName.equals("Podcast9027_cache.dat"))
     {
         podcast.showPodcastItemsFromCache();
         BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
         if (adapter != null)
     	     adapter.notifyDataSetChanged();
     }
 } 
 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action))
 {
 } 
 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action))
 {
     String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
     if (errorMessage != null && errorMessage.length() > 0)
     {
         Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG).show();
     }
 }
 }
}
