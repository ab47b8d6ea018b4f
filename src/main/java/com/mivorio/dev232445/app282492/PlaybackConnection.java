/*
 * Connects a Podcast9025 activity to the audio service. On connect it stores the service,
 * reconciles the activity's playlist with the service's, starts a cache sync and, on first resume,
 * restores the saved track and state. The options menu is rebuilt either way. Disconnecting only
 * clears serviceBound and keeps the service reference.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection
{
	final Podcast9025 activity;
	
	PlaybackConnection(Podcast9025 activity)
	{
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.audioService = (AudioService)((LocalBinder)service).getService();
		activity.serviceBound = true;
			
		if (activity.playlist != null && activity.audioService != null) {
		
			Playlist serviceList = activity.audioService.getPlaylist();
			// A matching non-empty service playlist replaces the activity copy and the adapter is
			// pointed at it. A non-matching one is left alone and caching is not set.
			if (serviceList != null && serviceList.size() != 0) {
				if (activity.playlist.isSamePlaylist(serviceList)) {
					activity.playlist = serviceList;
					activity.audioService.refreshPlaylist();
					activity.audioService.setCacheEnabled(Podcast9025.downloadEnabled);
						
					PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();
					if (listAdapter != null) {
						listAdapter.setPlaylist(serviceList);
					}
				}
			}
			else {
				// A service with no tracks takes the activity's playlist.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				activity.audioService.setCacheEnabled(Podcast9025.downloadEnabled);
			}
			
			activity.startCacheSync();
	
			if (activity.firstResume) {
				activity.restoreCurrentTrack();
				activity.restoreState();
			}
		}
		
		activity.invalidateOptionsMenu();
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.serviceBound = false;
	}

}
