package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

public class Podcast9025$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final com.mivorio.dev232445.app282492.Podcast9025 activity;

	public Podcast9025$PlaylistManagerReceiver(Podcast9025 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)){
			//The playlist has been loaded
			boolean startPlaying = false;

			if (activity.audioService != null){
				startPlaying = true;
				if (activity.audioService.getPlaylist() != null){
					startPlaying = activity.audioService.getPlaylist().matches(activity.playlist);
				}
			}

			PlaylistSetting setting = activity.getPlaylistSetting();
			PlaylistOption option = activity.getPlaylistOption();
			Playlist playlist = Podcast9025_PlaylistManager.getCurrentPlaylist();
			if (playlist != null){
				activity.playlist = playlist;
				activity.playlist.setSetting(setting);
				activity.playlist.setOption(option);

				activity.populateMediaList(activity.playlist);

				ListView lv = activity.getListView();
				activity.updateCurrentItemDisplay(lv);


				activity.savePlaylist();
				if (startPlaying){
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.reset();
				}
				
				activity.stopAudio();
				activity.broadcastPositionChanged();
				activity.getDefaultPlayerType();
				
				activity.invalidateOptionsMenu();
			}
			
		} 
		else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)){
			activity.expandPlaylist();
		} 
		else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)){
			//The playlist finished expanding
			boolean startPlaying = false;

			if (activity.audioService != null){
				startPlaying = true;
				if (activity.audioService.getPlaylist() != null){
					startPlaying = activity.audioService.getPlaylist().matches(activity.playlist);
				}
			}

			PlaylistSetting setting = activity.getPlaylistSetting();
			PlaylistOption option = activity.getPlaylistOption();
			Playlist playlist = Podcast9025_PlaylistManager.getCurrentPlaylist();
			if (playlist != null){
				activity.playlist = playlist;
				activity.playlist.setSetting(setting);
				activity.playlist.setOption(option);

				activity.populateMediaList(activity.playlist);

				ListView lv = activity.getListView();
				activity.updateCurrentItemDisplay(lv);

				if (startPlaying){
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.reset();
				}
				
				activity.getDefaultPlayerType();
				
				activity.invalidateOptionsMenu();
			}
			
			
			activity.hideProgress();
		} 
		else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)){
		} 
		else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.ERROR".equals(action)){
			String statusCode = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");

			if (statusCode != null){
				PlaylistStatus status = PlaylistStatus.valueOf(statusCode);
				switch (status)
				{
					case ERROR_EXPANDING:
					{
						activity.hideProgress();
						break;
					}
					default:
						break;
				}
			}
		}
		
	}
	
}
