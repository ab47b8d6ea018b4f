package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeConnection implements ServiceConnection
{
	final Podcast9025_Episode episode;
	
	EpisodeConnection(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}
	@Override
	public void onServiceConnected(ComponentName TheClassName, IBinder BinderClassInstance)
	{
		episode.audioService = (AudioService)((ServiceBinder)BinderClassInstance).getService();
		
		if (episode.audioService != null) {
			episode.audioBound = true;
			episode.onServiceBound();
			
			if (episode.playlist != null) {
				
				Playlist serviceList = episode.audioService.getPlaylist();
				if (serviceList != null && serviceList.size() != 0) {
					if (episode.playlist.isEquivalent(serviceList)) {
						episode.playlist = serviceList;
					}
					else {
						if (serviceList.getState() != PlaybackState.Preparing &&
							serviceList.getState() != PlaybackState.Playing &&
							serviceList.getState() != PlaybackState.Paused) {
							episode.audioService.setPlaylist(episode.playlist);
							episode.audioService.refresh();
						}
					}
				}
				else {
					episode.audioService.setPlaylist(episode.playlist);
					episode.audioService.refresh();
				}
	
				episode.invalidateOptionsMenu();
				
				if (episode.audioService != null && 
					episode.playlist.getCurrentIndex() == episode.itemIndex &&
					(episode.audioService.state == PlaybackState.Paused)) {
					
					AudioItem activeItem = episode.playlist.getCurrentItem();
					if (activeItem != null && activeItem.isSame(episode.audioService.getCurrentItem())) {
						episode.startBlinking();
					}
				}
			}
			else {
				Playlist serviceList = episode.audioService.getPlaylist();
				if (serviceList != null && serviceList.size() > 0) {
					if (episode.audioService.getContentType() == 2) {
						String classname = episode.getClass().getName();
						if (classname.equals(serviceList.getOwnerClass()) ||
							classname.contains(serviceList.getOwnerName())) {
							episode.playlist = serviceList;
							episode.selectItem(episode.playlist.getCurrentIndex());
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName classname)
	{
		episode.audioBound = false;
		episode.audioService = null;
	}
}
