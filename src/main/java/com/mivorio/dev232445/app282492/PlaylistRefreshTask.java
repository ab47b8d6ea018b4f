/*
 * Reconciles the cache states of the Podcast9031 playlist rows with the cached files and the
 * AudioService on a background thread. onPostExecute then refreshes the adapter when any entry was
 * written.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistRefreshTask extends AsyncTask
{
  final Podcast9031 podcast;

  PlaylistRefreshTask(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    boolean changed = false;
    // Without a playlist or a cache service, nothing is checked and false is returned.
    if ((podcast.playlist == null) || (podcast.cacheService == null))
      return Boolean.valueOf(changed);
    boolean storageReadable = StorageUtils.isStorageReadable();
    boolean downloadAllowed = NetworkUtil.isDownloadAllowed();
    // Rows are matched to the service's current item only when the service holds this same
    // playlist.
    boolean samePlaylist = (podcast.audioService != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()));
    AudioItem currentItem = samePlaylist ? podcast.audioService.getCurrentItem() : AudioItem.empty();
    for (int i = 0; (i < podcast.playlist.size()) && (!isCancelled()); i++)
    {
      AudioItem item = podcast.playlist.getItem(i);
      if (item == null)
        continue;
      String uri = item.getUri();
      boolean isSameItem = samePlaylist && item.isSame(currentItem);
      if (podcast.cacheService.hasItem(uri))
      {
        CacheItem cacheItem = podcast.cacheService.getItem(uri);
        // A cached entry whose file is no longer available is unflagged
        if ((cacheItem.isCached()) && ((!storageReadable) || (!podcast.isFileCached(uri))))
        {
          podcast.cacheService.setCached(uri, false);
          changed = true;
        }
        // Without a bound service, only the cached flag is corrected; queued downloads and playing
        // states are left as they are.
        if (podcast.audioService == null)
          continue;
        CacheState state = cacheItem.getState();
        if ((downloadAllowed) && (state == CacheState.QUEUED))
        {
          // Downloads start only for remote, non-live items while the network allows downloads.
          if ((item.isRemote()) && (!item.getTrackType().isLiveStream()))
            podcast.cacheService.download(uri, false, false);
        }
        else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && (!isSameItem))
        {
          // A row marked PLAYING or STREAMING that is not the current item is reset to STOPPED.
          podcast.cacheService.putItem(uri, CacheState.STOPPED);
          changed = true;
        }
      }
      // The current item becomes STREAMING or PLAYING while playing and PAUSED while paused, and
      // otherwise keeps its state. This write happens even without a prior cache entry.
      if (isSameItem)
      {
        if (podcast.audioService.isPlaying())
        {
          podcast.cacheService.putItem(uri, podcast.audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
          changed = true;
        }
        else if (podcast.audioService.isPaused())
        {
          podcast.cacheService.putItem(uri, CacheState.PAUSED);
          changed = true;
        }
      }
    }
    return Boolean.valueOf(changed);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    if ((!isCancelled()) && (((Boolean)result).booleanValue()))
    {
      BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }
}
