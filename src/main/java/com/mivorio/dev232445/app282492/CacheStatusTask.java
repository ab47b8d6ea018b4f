/*
 * Background task that brings a Podcast9026 screen's cache records in line with storage and, when
 * a player is bound, with playback, then refreshes the list on the UI thread if anything changed.
 * doInBackground walks the screen's shared playlist and cache service and writes corrections back
 * into the cache service. onPostExecute gets the Boolean result and notifies the adapter only when
 * it is true. Both the playlist and the cache service must be set; otherwise the result is false.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask
{
    final Podcast9026 podcast;
    public CacheStatusTask(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    protected final void onCancelled()
    {
    }

    // Brings the cache entries of the playlist in line with the network and player state; returns whether any changed.
    protected final Object doInBackground(Object params[])
    {
        boolean changed = false;
        if(podcast.playlist != null && podcast.audioCacheService != null) {
        	
            // Read once per run: if storage is unreadable, every item marked cached is treated as
            // gone and its flag is cleared.
            boolean storageReadable = StorageUtils.isStorageReadable();
            // When downloads are allowed, entries left in QUEUED state are started further down.
            boolean autoCache = NetworkUtil.isDownloadAllowed();

            if (podcast.audioService != null) {
            	
            	int numItems;
	            AudioItem activeItem;
	            // Player-driven states apply only when the player holds this same playlist.
	            // Otherwise activeItem is the empty item and thisIsPlaylist is false, so the reset
	            // below fires for every PLAYING or STREAMING entry.
	            boolean thisIsPlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
	            boolean listChanged;
	            String cacheKey;
	            AudioItem audioItem;
	            if (thisIsPlaylist)
	                activeItem = podcast.audioService.getCurrentItem();
	            else
	                activeItem = AudioItem.empty();
	            numItems = podcast.playlist.size();
	            listChanged = false;
	            int index = 0;
	            // Cancellation is checked before each item, so a cancelled run stops early and
	            // returns the changes it had found so far.
	            while (index < numItems && !isCancelled()){
	                audioItem = podcast.playlist.getItem(index);
	                // Null entries are skipped without touching the cache.
	                if (audioItem != null)
	                {
	                    cacheKey = audioItem.getUri();
	                    boolean itemActive = audioItem.isSame(activeItem);
	                    if (podcast.audioCacheService.hasItem(cacheKey))
	                    {
	                        CacheItem cacheItem = podcast.audioCacheService.getItem(cacheKey);
	                        // A record marked cached is checked against real storage. Example:
	                        // storage is readable but isInCache is false, so cached becomes false,
	                        // the flag is cleared and the pass counts as a change.
	                        if (cacheItem.isCached())
	                        {
	                            boolean cached;
	                            if (storageReadable && podcast.isInCache(cacheKey))
	                                cached = true;
	                            else
	                                cached = false;
	                            if (!cached)
	                            {
	                                podcast.audioCacheService.setCached(cacheKey, false);
	                                listChanged = true;
	                            }
	                        }
	                        CacheState state = cacheItem.getState();
	                        // A QUEUED entry is downloaded only when it is remote and not a live
	                        // stream; starting a download does not count as a change. The stale
	                        // check below runs only when this branch was not taken.
	                        if (autoCache && state == CacheState.QUEUED)
	                        {
	                            if (audioItem.isRemote() && !audioItem.getTrackType().isLiveStream())
	                                podcast.audioCacheService.download(audioItem.getUri(), false, false);
	                        } else
	                        if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!thisIsPlaylist || !itemActive))
	                        {
	                            // A PLAYING or STREAMING record that is not the player's current
	                            // item in this playlist is stale and is set to STOPPED.
	                            podcast.audioCacheService.putItem(cacheKey, CacheState.STOPPED);
	                            listChanged = true;
	                        }
	                    }
	                    // The active item's record is set from the live player whether or not
	                    // hasItem was true. A stopped player leaves the record unchanged here.
	                    if (thisIsPlaylist && itemActive)
	                    {
	                        if (podcast.audioService.isPlaying())
	                        {
	                            if (podcast.audioService.isStreaming())
	                            {
	                                podcast.audioCacheService.putItem(cacheKey, CacheState.STREAMING);
	                                listChanged = true;
	                            } else
	                            {
	                                podcast.audioCacheService.putItem(cacheKey, CacheState.PLAYING);
	                                listChanged = true;
	                            }
	                        } else
	                        if (podcast.audioService.isPaused())
	                        {
	                            podcast.audioCacheService.putItem(cacheKey, CacheState.PAUSED);
	                            listChanged = true;
	                        }
	                    }
	                }
	
	                index++;
	            }
	            changed = listChanged;
            } else {
            	// Without a player only storage is checked: cached flags are cleared for files no
            	// longer found, and no play-state or download work is done.
            	int numItems = podcast.playlist.size();
            	boolean listChanged = false;
           		for (int index = 0; index < numItems && !isCancelled(); index++) {
	               AudioItem audioItem = podcast.playlist.getItem(index);
	               if (audioItem != null)
	               {
	                   String cacheKey = audioItem.getUri();
	                   // changedSoFar carries the running flag and becomes true only when a cached
	                   // flag is cleared; it is copied back into listChanged after each item.
	                   boolean changedSoFar = listChanged;
	                   if (podcast.audioCacheService.hasItem(cacheKey))
	                   {
	                       CacheItem cacheItem = podcast.audioCacheService.getItem(cacheKey);
	                       changedSoFar = listChanged;
	                       if (cacheItem.isCached())
	                       {
	                           boolean cached;
	                           if (storageReadable && podcast.isInCache(cacheKey))
	                               cached = true;
	                           else
	                               cached = false;
	                           changedSoFar = listChanged;
	                           if (!cached)
	                           {
	                               podcast.audioCacheService.setCached(cacheKey, false);
	                               changedSoFar = true;
	                           }
	                       }
	                   }
	                   listChanged = changedSoFar;
	               }
	           }
           		changed = listChanged;
            }
        } else
        if(podcast.playlist != null && podcast.audioCacheService == null);
        return new Boolean(changed);
    }

    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        // A cancelled run leaves the list alone, even if it found changes.
        if(!isCancelled() && changed.booleanValue())
        {
            // The adapter is cast to BaseAdapter; if it is null the refresh is skipped.
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
