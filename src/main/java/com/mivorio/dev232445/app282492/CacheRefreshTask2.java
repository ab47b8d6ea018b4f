/*
 * Reconciles the cache service's per-item states with the playlist on a background thread, then
 * refreshes the list adapter on the UI thread if anything changed. doInBackground walks every
 * playlist item. It clears the cached flag where storage is unreadable or the file is gone, and it
 * starts queued downloads when downloading is allowed. When the audio service is bound, it also
 * gives the service's current item a live PLAYING, STREAMING or PAUSED state and stops stale
 * playing entries. The shared Podcast9030 must have both a playlist and a cache service; otherwise
 * nothing is touched and false is returned.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask
{
  final Podcast9030 podcast;

  public CacheRefreshTask2(Podcast9030 podcast9030)
  {
    podcast = podcast9030;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed;
    if ((podcast.playlist != null) && (podcast.audioCacheService != null))
    {
      boolean storageReadable = StorageUtils.isStorageReadable();
      boolean downloadAllowed = NetworkUtil.isDownloadAllowed();
      if (podcast.audioService != null)
      {
        boolean samePlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
        // When the service plays a different playlist, an empty item is used so that isSame below
        // matches no entry of this playlist.
        AudioItem currentItem = samePlaylist ? podcast.audioService.getCurrentItem() : AudioItem.empty();
        int count = podcast.playlist.size();
        changed = false;
        // isCancelled is checked on every pass so a cancelled task stops early; changes already
        // made stay applied, and onPostExecute then skips the refresh.
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = podcast.playlist.getItem(i);
          if (item == null)
            continue;
          String uri = item.getUri();
          boolean isSameItem = item.isSame(currentItem);
          if (podcast.audioCacheService.hasItem(uri))
          {
            CacheItem cacheItem = podcast.audioCacheService.getItem(uri);
            // A cached entry whose file is no longer available is unflagged
            if ((cacheItem.isCached()) && ((!storageReadable) || (!podcast.isCachedFile(uri))))
            {
              podcast.audioCacheService.setCached(uri, false);
              changed = true;
            }
            CacheState state = cacheItem.getState();
            // Queued items are downloaded only when downloading is allowed, and only if they are
            // remote and not a live stream; other queued items stay queued.
            if ((downloadAllowed) && (state == CacheState.QUEUED))
            {
              if ((item.isRemote()) && (!item.getTrackType().isLiveStream()))
                podcast.audioCacheService.download(item.getUri(), false, false);
            }
            else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && ((!samePlaylist) || (!isSameItem)))
            {
              // An entry still marked PLAYING or STREAMING that is not the service's current item,
              // for example after the service moved to another track, is reset to STOPPED.
              podcast.audioCacheService.putItem(uri, CacheState.STOPPED);
              changed = true;
            }
          }
          // Only the item the service is on gets a live state; if the service is neither playing
          // nor paused, the stored state is left as it is.
          if ((samePlaylist) && (isSameItem))
          {
            if (podcast.audioService.isPlaying())
            {
              if (podcast.audioService.isStreaming())
              {
                podcast.audioCacheService.putItem(uri, CacheState.STREAMING);
                changed = true;
              }
              else
              {
                podcast.audioCacheService.putItem(uri, CacheState.PLAYING);
                changed = true;
              }
            }
            else if (podcast.audioService.isPaused())
            {
              podcast.audioCacheService.putItem(uri, CacheState.PAUSED);
              changed = true;
            }
          }
        }
      }
      else
      {
        // Without a bound audio service, only the cached-flag check runs and playback states are
        // not touched.
        int count = podcast.playlist.size();
        changed = false;
        for (int i = 0; (i < count) && (!isCancelled()); i++)
        {
          AudioItem item = podcast.playlist.getItem(i);
          if (item == null)
            continue;
          String uri = item.getUri();
          if ((podcast.audioCacheService.hasItem(uri)) && (podcast.audioCacheService.getItem(uri).isCached()) && ((!storageReadable) || (!podcast.isCachedFile(uri))))
          {
            podcast.audioCacheService.setCached(uri, false);
            changed = true;
          }
        }
      }
    }
    else
    {
      if (podcast.playlist != null)
      {
        AudioCacheService cacheService = podcast.audioCacheService;
      }
      changed = false;
    }
    // The boxed result reaches onPostExecute, which casts it back to Boolean.
    return new Boolean(changed);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean changed = (Boolean)result;
    // The adapter is notified only when the task was not cancelled and at least one state actually
    // changed.
    if ((!isCancelled()) && (changed.booleanValue()))
    {
      BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
