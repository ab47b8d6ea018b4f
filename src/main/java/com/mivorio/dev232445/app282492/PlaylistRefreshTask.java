package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistRefreshTask extends AsyncTask
{
  final Podcast9031 podcast;

  PlaylistRefreshTask(Podcast9031 paramPodcast9031)
  {
    podcast = paramPodcast9031;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bool1 = false;
    if ((podcast.playlist == null) || (podcast.cacheService == null))
      return Boolean.valueOf(bool1);
    boolean bool2 = StorageUtils.isStorageReadable();
    boolean bool3 = NetworkUtil.isDownloadAllowed();
    boolean bool4 = (podcast.audioService != null) && (podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()));
    AudioItem localAudioItem1 = bool4 ? podcast.audioService.getCurrentItem() : AudioItem.empty();
    for (int i = 0; (i < podcast.playlist.size()) && (!isCancelled()); i++)
    {
      AudioItem localAudioItem2 = podcast.playlist.getItem(i);
      if (localAudioItem2 == null)
        continue;
      String str = localAudioItem2.getUri();
      boolean bool5 = bool4 && localAudioItem2.isSame(localAudioItem1);
      if (podcast.cacheService.hasItem(str))
      {
        CacheItem localCacheItem = podcast.cacheService.getItem(str);
        // A cached entry whose file is no longer available is unflagged
        if ((localCacheItem.isCached()) && ((!bool2) || (!podcast.isFileCached(str))))
        {
          podcast.cacheService.setCached(str, false);
          bool1 = true;
        }
        if (podcast.audioService == null)
          continue;
        CacheState localCacheState = localCacheItem.getState();
        if ((bool3) && (localCacheState == CacheState.QUEUED))
        {
          if ((localAudioItem2.isRemote()) && (!localAudioItem2.getTrackType().isLiveStream()))
            podcast.cacheService.download(str, false, false);
        }
        else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && (!bool5))
        {
          podcast.cacheService.putItem(str, CacheState.STOPPED);
          bool1 = true;
        }
      }
      if (bool5)
      {
        if (podcast.audioService.isPlaying())
        {
          podcast.cacheService.putItem(str, podcast.audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
          bool1 = true;
        }
        else if (podcast.audioService.isPaused())
        {
          podcast.cacheService.putItem(str, CacheState.PAUSED);
          bool1 = true;
        }
      }
    }
    return Boolean.valueOf(bool1);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    if ((!isCancelled()) && (((Boolean)paramObject).booleanValue()))
    {
      BaseAdapter localBaseAdapter = (BaseAdapter)podcast.getListAdapter();
      if (localBaseAdapter != null)
        localBaseAdapter.notifyDataSetChanged();
    }
  }
}
