/*
 * Reconciles each item's cache record with storage and playback on a background thread, and
 * returns whether any record changed so onPostExecute can redraw the list. Without an audio
 * service it only clears cached flags for files no longer readable. With a service it also starts
 * queued downloads and writes the active item's playback state. The loop stops early once the task
 * is cancelled.
 */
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
		
		// With no playlist or cache service there is nothing to reconcile, so the result is false
		// and no redraw happens.
		if (activity.playlist == null || activity.audioCacheService == null) {
			return Boolean.valueOf(changed);
		}

		// Read once before the loop, so every item is checked against the same storage and network
		// state.
		boolean storageReadable = StorageUtils.isStorageReadable();
		boolean autoCache = NetworkUtil.isDownloadAllowed();
		if (activity.audioService == null) {
			for (int i = 0, numItems = activity.playlist.size(); i < numItems && !isCancelled(); ++i) {

				AudioItem audioItem = activity.playlist.getItem(i);
				if (audioItem == null) continue;
					
				String cacheKey = audioItem.getUri();
			
				if (activity.audioCacheService.hasItem(cacheKey)) {
					CacheItem cacheItem = activity.audioCacheService.getItem(cacheKey);
					
					if (cacheItem.isCached()) {
						
						// An item marked cached is unmarked when storage can't be read or its file
						// is not downloaded.
						if (!(storageReadable && activity.isDownloaded(cacheKey))) {
							activity.audioCacheService.setCached(cacheKey, false);			
							changed = true;
						}
					}
				}
			}
		}
		else {
			boolean thisIsPlaylist = 
				activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
		
			// When the service plays another playlist, AudioItem.empty() is used so no item here
			// matches as active.
			AudioItem activeItem = (thisIsPlaylist) ? activity.audioService.getCurrentItem() : AudioItem.empty();
	
			for (int i = 0, numItems = activity.playlist.size(); i < numItems && !isCancelled(); ++i) {
	
				AudioItem audioItem = activity.playlist.getItem(i);
				if (audioItem == null) continue;
					
				String cacheKey = audioItem.getUri();
			
				boolean itemActive = audioItem.isSame(activeItem);
				
				if (activity.audioCacheService.hasItem(cacheKey)) {
					CacheState state;
					CacheItem cacheItem = activity.audioCacheService.getItem(cacheKey);
					
					if (cacheItem.isCached()) {
						
						if (!(storageReadable && activity.isDownloaded(cacheKey))) {
							activity.audioCacheService.setCached(cacheKey, false);			
							changed = true;
						}
					}
		
					state = cacheItem.getState();
	
					// Queued remote items are downloaded only when downloads are allowed, and live
					// streams are skipped.
					if (autoCache && state == CacheState.QUEUED) {
						if (audioItem.isRemote()) {
							if (!audioItem.getTrackType().isLiveStream()) {
								activity.audioCacheService.download(audioItem.getUri(), false, false);
							}
						}
					}
					else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
						// A PLAYING or STREAMING record left on an item that is no longer active
						// is reset to STOPPED.
						if (!(thisIsPlaylist && itemActive)) {
							activity.audioCacheService.putItem(cacheKey, CacheState.STOPPED);
							changed = true;
						}
					}
				}
				
				// The active item gets STREAMING, PLAYING or PAUSED from the service even when
				// hasItem was false. A stopped service leaves its record as is.
				if (thisIsPlaylist && itemActive) {
					if (activity.audioService.isPlaying()) {
						if (activity.audioService.isStreaming()) {
							activity.audioCacheService.putItem(cacheKey, CacheState.STREAMING);
							changed = true;
						}
						else {
							activity.audioCacheService.putItem(cacheKey, CacheState.PLAYING);
							changed = true;
						}
					}
					else if (activity.audioService.isPaused()) {
						activity.audioCacheService.putItem(cacheKey, CacheState.PAUSED);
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
			
		// A cancelled or unchanged result skips the redraw.
		if (!isCancelled() && changed) {
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
