package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast9025$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	final com.mivorio.dev232445.app282492.Podcast9025 activity;

	public Podcast9025$AudioCacheServiceReceiver(Podcast9025 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		activity.getDefaultPlayerType();
		
		String action = intent.getAction();
		
		if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
		
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} 
		else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
			String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			
			if ((uriString != null) && (uriString.length() > 0)){
				int playlistTrack = -1;
				
				if (activity.playlist != null)
					playlistTrack = activity.playlist.indexOf(uriString);
				if (playlistTrack != -1){
					boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
					
					if (autoplay){
						if (activity.audioService != null){
							activity.audioService.setPlaylist(activity.playlist);
							activity.audioService.reset();
							activity.audioService.setPlayerType(activity.getDefaultPlayerType());
						}
						
						//Start playing downloaded file
						Intent playClickIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, activity, AudioService.class);
						playClickIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlistTrack);
						playClickIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
						
						activity.startService(playClickIntent);
						activity.startAudioService();
					}
				}
				
			}
		} 
		else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
			String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			
			if ((uriString != null) && (uriString.length() > 0)){
				if (activity.playlist != null){
					int playlistTrack = activity.playlist.indexOf(uriString);
					
					if (playlistTrack != -1){
						Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
					}
				}
			}
		} 
		else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
			String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");

			if (file != null && file.equals("Podcast9025_cache.dat")){
				activity.loadFileCache();
				 
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
					
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		} 
		else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
		} 
		else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
			String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
			if (message != null && message.length() > 0){
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show(); 
			}
		} 
		
	}
	
}
