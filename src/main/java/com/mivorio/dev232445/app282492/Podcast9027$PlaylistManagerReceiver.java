package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9027$PlaylistManagerReceiver extends BroadcastReceiver
{
 final Podcast9027 podcast;
 
 public Podcast9027$PlaylistManagerReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     String action = intent.getAction();
     
     if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
     {
     	boolean autoPlay = false;
     	if (podcast.audioService != null &&
     	    (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist)))
     	{
     		autoPlay = true;
     	}
     	
     	RepeatMode repeatMode = podcast.getRepeatMode();
        ShuffleMode shuffleMode = podcast.getShuffleMode();
        Playlist playlist = Podcast9027_PlaylistManager.getCurrentPlaylist();
        if (playlist != null)
        {
            podcast.playlist = playlist;
            podcast.playlist.setRepeatMode(repeatMode);
            podcast.playlist.setShuffleMode(shuffleMode);
            podcast.renderPlaylist(podcast.playlist);
            podcast.renderPlaylist(podcast.getListView());
            podcast.savePlaylist();
            
            if (autoPlay)
            {
            	podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.reloadPlaylist();
            }
            
            podcast.updatePlaylistInfo();
            podcast.updatePlaybackControls();
            podcast.updateRepeatMode();
            
            podcast.invalidateOptionsMenu();
        }
        
     }
     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
    	 podcast.expandPlaylist();
     }
     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
     } 
     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         boolean autoPlay = false;
         if (podcast.audioService != null &&
             (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist)))
         {
             autoPlay = true;
         }
         
         RepeatMode repeatMode = podcast.getRepeatMode();
         ShuffleMode shuffleMode = podcast.getShuffleMode();
         Playlist playlist = Podcast9027_PlaylistManager.getCurrentPlaylist();
         if (playlist != null)
         {
             podcast.playlist = playlist;
             podcast.playlist.setRepeatMode(repeatMode);
             podcast.playlist.setShuffleMode(shuffleMode);
             podcast.renderPlaylist(podcast.playlist);
             podcast.renderPlaylist(podcast.getListView());
             
             if (autoPlay)
             {
                 // Start the playlist if it matches
                 podcast.audioService.setPlaylist(podcast.playlist);
                 podcast.audioService.reloadPlaylist();
             }
             
             podcast.updateRepeatMode();
             podcast.invalidateOptionsMenu();
         }
         
         podcast.hideRefreshProgress();
     } 
     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.ERROR".equals(action)) {
         String statusValue = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
         if (statusValue != null)
         {
             PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
             switch (status)
             {
                 case ERROR_EXPANDING:
                 {
                     podcast.hideRefreshProgress();
                     break;
                 }
                 default:
                     break;
             }
         }
     }
 }
}
