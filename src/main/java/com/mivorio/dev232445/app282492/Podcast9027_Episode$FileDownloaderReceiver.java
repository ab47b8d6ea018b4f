package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9027_Episode$FileDownloaderReceiver extends BroadcastReceiver
{
 final Podcast9027_Episode episode;
 
 public Podcast9027_Episode$FileDownloaderReceiver(Podcast9027_Episode episode) { super(); this.episode = episode; }
 
 @Override
 public void onReceive(Context context, Intent intent) 
 {
     String action = intent.getAction();
         
     if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)) {
     	String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (uri != null && uri.length() > 0 &&
     		uri.equals(episode.getCurrentUri()))
     	{
     		long progress = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0L);
    		long total = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0L);
    		
    		if (total > 0)
    		{
        		episode.setStatusText(FormatUtils.formatProgress(context, progress, total,
    					context.getString(R.string.downloading_x_of_y_bytesize)));
        		episode.updateDownloadProgress((int) (progress / 1024), (int) (total / 1024));
        	}
    		else
    		{
    			episode.setStatusText(FormatUtils.formatProgress(context, progress,
    					context.getString(R.string.downloading_x_bytesize)));
    		}
    		
    		episode.updateDownloadItems();
     	}
     }      
     else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
     	String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (uri != null && uri.length() > 0 &&
     		uri.equals(episode.getCurrentUri()))
     	{
     		episode.setCacheState(CacheState.CANCELLED);
     		episode.hideDownloadProgress();
     		episode.updateDownloadItems();
     	}
     } 
     else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
     	String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
     	if (uri != null && uri.length() > 0 &&
     		uri.equals(episode.getCurrentUri()))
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
            
            episode.hideDownloadProgress();
        	episode.updateDownloadItems();
     	}
     }
}
}
