package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask<Object, Void, Object>
{
	final Podcast9025 activity;
	
	public CacheSyncTask(Podcast9025 activity) 
	{
		this.activity = activity;
	}
	
	@Override
	protected void onCancelled() 
	{
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		boolean changed = false;
		
		if (activity.playlist == null || activity.audioCacheService == null) {
			return Boolean.valueOf(changed);
		}

		boolean online = NetworkUtil.isConnected();
		boolean autoCache = NetworkUtil.isAutoCacheAllowed();
		if (activity.audioService == null) {
			for (int i = 0, numItems = activity.playlist.size(); i < numItems && !isCancelled(); ++i) {

				AudioItem audioItem = activity.playlist.getItem(i);
				if (audioItem == null) continue;
					
				String cacheKey = audioItem.getKey();
			
				if (activity.audioCacheService.hasItem(cacheKey)) {
					CacheItem cacheItem = activity.audioCacheService.getItem(cacheKey);
					
					if (cacheItem.isFlagged()) {
						
						if (!(online && activity.verifyItem(cacheKey))) {
							activity.audioCacheService.setFlag(cacheKey, false);			
							changed = true;
						}
					}
				}
			}
		}
		else {
			boolean thisIsPlaylist = 
				activity.playlist.isSame(activity.audioService.getPlaylist());
		
			AudioItem activeItem = (thisIsPlaylist) ? activity.audioService.getCurrentItem() : AudioItem.empty();
	
			for (int i = 0, numItems = activity.playlist.size(); i < numItems && !isCancelled(); ++i) {
	
				AudioItem audioItem = activity.playlist.getItem(i);
				if (audioItem == null) continue;
					
				String cacheKey = audioItem.getKey();
			
				boolean itemActive = audioItem.isSame(activeItem);
				
				if (activity.audioCacheService.hasItem(cacheKey)) {
					CacheState state;
					CacheItem cacheItem = activity.audioCacheService.getItem(cacheKey);
					
					if (cacheItem.isFlagged()) {
						
						if (!(online && activity.verifyItem(cacheKey))) {
							activity.audioCacheService.setFlag(cacheKey, false);			
							changed = true;
						}
					}
		
					state = cacheItem.getState();
	
					if (autoCache && state == CacheState.QUEUED) {
						if (audioItem.isCacheable()) {
							if (!audioItem.getSource().isLocal()) {
								activity.audioCacheService.startDownload(audioItem.getKey(), false, false);
							}
						}
					}
					else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
						if (!(thisIsPlaylist && itemActive)) {
							activity.audioCacheService.setState(cacheKey, CacheState.STOPPED);
							changed = true;
						}
					}
				}
				
				if (thisIsPlaylist && itemActive) {
					if (activity.audioService.isPlaying()) {
						if (activity.audioService.isStreaming()) {
							activity.audioCacheService.setState(cacheKey, CacheState.STREAMING);
							changed = true;
						}
						else {
							activity.audioCacheService.setState(cacheKey, CacheState.PLAYING);
							changed = true;
						}
					}
					else if (activity.audioService.isPaused()) {
						activity.audioCacheService.setState(cacheKey, CacheState.PAUSED);
						changed = true;
					}
				}
			}
		}
		
		return Boolean.valueOf(changed);
	}
	
	@Override
	protected void onPostExecute(Object params)
	{
		boolean changed = ((Boolean)params).booleanValue();
			
		if (!isCancelled() && changed) {
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
