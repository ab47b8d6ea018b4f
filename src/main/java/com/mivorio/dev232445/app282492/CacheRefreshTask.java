/*
 * Checks every playlist item against the audio cache off the UI thread. It clears cached flags
 * whose files are gone, starts queued downloads, and, when an audio service is bound, marks which
 * item is playing, streaming, paused or stopped. It returns whether anything changed, and the list
 * is then redrawn on the UI thread.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask
{
	final Podcast9027 podcast;
	
	public CacheRefreshTask(Podcast9027 podcast)
	{
		super();
		this.podcast = podcast;
	}
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		boolean changed = false;
		
		// Without a playlist or a cache service nothing is checked and the result is false.
		if ((podcast.playlist == null) || (podcast.audioCacheService == null))
		{
			if (podcast.playlist != null)
			{
				AudioCacheService cacheService = podcast.audioCacheService;
			}
			return new Boolean(changed);
		}
		
		// Storage and network state are read once per run, not per item.
		boolean storageReadable = StorageUtils.isStorageReadable();
		
		boolean autoCache = NetworkUtil.isDownloadAllowed();
		
		if (podcast.audioService != null)
		{
			// Current-item states are applied only when the service is playing this screen's
			// playlist; otherwise the item is compared with an empty item.
			boolean isCurrentPlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
			AudioItem currentItem;
			if (isCurrentPlaylist)
			{
				currentItem = podcast.audioService.getCurrentItem();
			}
			else
			{
				currentItem = AudioItem.empty();
			}
			
			int trackCount = podcast.playlist.size();
			
			for (int i = 0; i < trackCount; i++)
			{
				// On cancel the loop stops, but changes already written to the cache service stay.
				if (isCancelled())
				{
					break;
				}
				
				AudioItem item = podcast.playlist.getItem(i);
				if (item == null)
				{
					continue;
				}
				
				String key = item.getUri();
				
				boolean isCurrentItem = item.isSame(currentItem);
				
				if (podcast.audioCacheService.hasItem(key))
				{
					CacheItem cacheItem = podcast.audioCacheService.getItem(key);
					// A cached flag survives only if storage is readable and the file is still
					// found in the cache; otherwise it is cleared and counted as a change.
					if (cacheItem.isCached())
					{
						// The flag is kept only while the storage is readable and the file is cached
						
						boolean removeFlag = true;
						
						if (storageReadable)
						{
							boolean cached = Podcast9027.isInCache(podcast, key);
							if (cached)
							{
								removeFlag = false;
							}
						}
						
						if (removeFlag)
						{
							podcast.audioCacheService.setCached(key, false);
							changed = true;
						}
					}
					
					// The state is read before the current-item update below, so this pass sees
					// the old state.
					CacheState state = cacheItem.getState();
					// Downloads start only for queued, remote, non-live items while downloads are
					// allowed.
					if (autoCache && (state == CacheState.QUEUED))
					{
						if (item.isRemote())
						{
							if (!item.getTrackType().isLiveStream())
							{
								podcast.audioCacheService.download(item.getUri(), false, false);
							}
						}
					}
					else
					{
						// A stale PLAYING or STREAMING mark on any item other than the service's
						// current one is reset to STOPPED.
						if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING))
						{
							boolean reset = false;
							if (isCurrentPlaylist)
							{
								if (!isCurrentItem)
								{
									reset = true;
								}
							}
							else
							{
								reset = true;
							}
							
							if (reset)
							{
								podcast.audioCacheService.putItem(key, CacheState.STOPPED);
								changed = true;
							}
						}
					}
				}
				
				// The current item's state mirrors the service: STREAMING or PLAYING while it
				// plays, PAUSED when paused, and unchanged when stopped.
				if (isCurrentPlaylist && isCurrentItem)
				{
					if (podcast.audioService.isPlaying())
					{
						if (podcast.audioService.isStreaming())
						{
							podcast.audioCacheService.putItem(key, CacheState.STREAMING);
							changed = true;
						}
						else
						{
							podcast.audioCacheService.putItem(key, CacheState.PLAYING);
							changed = true;
						}
					}
					else
					{
						if (podcast.audioService.isPaused())
						{
							podcast.audioCacheService.putItem(key, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			}
		}
		else
		{
			// With no audio service only the cached-flag check runs; playback states are left
			// alone.
			int trackCount = podcast.playlist.size();
			for (int i = 0; i < trackCount; i++)
			{
				if (isCancelled())
				{
					break;
				}
				
				AudioItem item = podcast.playlist.getItem(i);
				if (item == null)
				{
					continue;
				}
				
				String key = item.getUri();
				
				if (podcast.audioCacheService.hasItem(key))
				{
					CacheItem cacheItem = podcast.audioCacheService.getItem(key);
					if (cacheItem.isCached())
					{
						// The flag is kept only while the storage is readable and the file is cached
						
						boolean removeFlag = true;
						
						if (storageReadable)
						{
							boolean cached = Podcast9027.isInCache(podcast, key);
							if (cached)
							{
								removeFlag = false;
							}
						}
						
						if (removeFlag)
						{
							podcast.audioCacheService.setCached(key, false);
							changed = true;
						}
					}
				}
			}
		}
		
		return new Boolean(changed);
	}
	
	@Override
	protected void onCancelled()
	{
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		Boolean changed = (Boolean) result;
		
		if (!isCancelled())
		{
			// The adapter is redrawn only when the run changed something and was not cancelled.
			if (changed.booleanValue())
			{
				BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
