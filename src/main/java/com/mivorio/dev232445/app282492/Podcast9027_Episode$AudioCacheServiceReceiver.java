package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9027_Episode$AudioCacheServiceReceiver extends BroadcastReceiver
{
 final Podcast9027_Episode episode;
 
 public Podcast9027_Episode$AudioCacheServiceReceiver(Podcast9027_Episode episode) { super(); this.episode = episode; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     String action = intent.getAction();
         
     if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
     	String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");            
     	if (fileName != null && fileName.equals("Podcast9027_cache.dat"))
     	{
        	episode.updateDownloadItems();
     	}
     } 
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
     	String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (fileURL != null && fileURL.length() > 0 &&
     		fileURL.equals(episode.getCurrentUri()))
     	{
    		episode.updateDownloadItems();
     	}
     }    
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)) {
      String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
      if (fileURL != null && fileURL.length() > 0 &&
         fileURL.equals(episode.getCurrentUri()))
      {
         episode.hideDownloadProgress();
         episode.updateDownloadItems();
             
         Boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
         if (autoplay)
         {
             // Start the audio service to play in the background
             Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", 
                 null, episode.getApplicationContext(), AudioService.class);
             
             episode.setCacheState(CacheState.PLAYING);
             episode.saveCacheState(fileURL, CacheState.PLAYING);
           
             audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
             audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
             
             episode.startAudioService(audioIntent);
         }
         else
         {
         	episode.setCacheState(CacheState.DOWNLOADED);
         	episode.saveCacheState(fileURL, CacheState.DOWNLOADED);
         }
      }
     } 
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
         String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
         if (fileURL != null && fileURL.length() > 0 &&
             fileURL.equals(episode.getCurrentUri()))
         {
             episode.hideDownloadProgress();
             episode.updateDownloadItems();
        		
             Boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
             if (autoplay)
             {
            	 Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", 
                     null, episode.getApplicationContext(), AudioService.class);
            	 
            	 episode.setCacheState(CacheState.PLAYING);
            	 episode.saveCacheState(fileURL, CacheState.PLAYING);
            	 
                audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
                audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    
                episode.startAudioService(audioIntent);
             }
             else
             {
                episode.setCacheState(CacheState.DOWNLOADED);
                episode.saveCacheState(fileURL, CacheState.DOWNLOADED);
             }
         }   
     }
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
     	String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (fileURL != null && fileURL.length() > 0 &&
     		fileURL.equals(episode.getCurrentUri()))
     	{
     		episode.setStatusText(context.getString(R.string.status_deleted));
     		if (episode.handler != null)
     		{
     			episode.handler.postDelayed(new CacheStateRefreshRunnable(this), 4500L);
     		}
    		
    		Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), 
       		     Toast.LENGTH_LONG).show();
     		
     	}
     } 
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
     	String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE"); 
     	if (fileURL != null && fileURL.length() > 0 &&
     		fileURL.equals(episode.getCurrentUri()))
     	{
     		String value = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");            		
     		if (value != null)
     		{
     			CacheState cacheState = CacheState.valueOf(value);
     			episode.setCacheState(cacheState);
     			episode.updateDownloadItems();
     		}
     	}
     }
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
     	String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (fileURL != null && fileURL.length() > 0 &&
     		fileURL.equals(episode.getCurrentUri()))
     	{
     		episode.setCacheState(CacheState.CANCELLED);
     		
     		episode.updateDownloadItems();
     	}
     }
     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
     	String fileURL = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (fileURL != null && fileURL.length() > 0 &&
     		fileURL.equals(episode.getCurrentUri()))
     	{
         	String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
         	if (errorMessage != null && errorMessage.length() > 0)
         	{
         		episode.setStatusText(context.getString(R.string.error_message, errorMessage));
         	}
         	else
         	{
         	    episode.setCacheState(CacheState.ERROR);
         	}
            
        	episode.updateDownloadItems();
     	}
     }
}
}
