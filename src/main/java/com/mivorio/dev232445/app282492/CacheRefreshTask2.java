package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask
{
  final Podcast9030 podcast;

  public CacheRefreshTask2(Podcast9030 paramPodcast9030)
  {
    podcast = paramPodcast9030;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    boolean bool1;
    if ((podcast.playlist != null) && (podcast.audioCacheService != null))
    {
      boolean bool2 = StorageUtils.isStorageReadable();
      boolean bool3 = NetworkUtil.isDownloadAllowed();
      if (podcast.audioService != null)
      {
        boolean bool4 = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
        AudioItem localAudioItem1 = bool4 ? podcast.audioService.getCurrentItem() : AudioItem.empty();
        int j = podcast.playlist.size();
        bool1 = false;
        for (int k = 0; (k < j) && (!isCancelled()); k++)
        {
          AudioItem localAudioItem2 = podcast.playlist.getItem(k);
          if (localAudioItem2 == null)
            continue;
          String str = localAudioItem2.getUri();
          boolean bool5 = localAudioItem2.isSame(localAudioItem1);
          if (podcast.audioCacheService.hasItem(str))
          {
            CacheItem localCacheItem = podcast.audioCacheService.getItem(str);
            // A cached entry whose file is no longer available is unflagged
            if ((localCacheItem.isCached()) && ((!bool2) || (!podcast.isCachedFile(str))))
            {
              podcast.audioCacheService.setCached(str, false);
              bool1 = true;
            }
            CacheState localCacheState = localCacheItem.getState();
            if ((bool3) && (localCacheState == CacheState.QUEUED))
            {
              if ((localAudioItem2.isRemote()) && (!localAudioItem2.getTrackType().isLiveStream()))
                podcast.audioCacheService.download(localAudioItem2.getUri(), false, false);
            }
            else if (((localCacheState == CacheState.PLAYING) || (localCacheState == CacheState.STREAMING)) && ((!bool4) || (!bool5)))
            {
              podcast.audioCacheService.putItem(str, CacheState.STOPPED);
              bool1 = true;
            }
          }
          if ((bool4) && (bool5))
          {
            if (podcast.audioService.isPlaying())
            {
              if (podcast.audioService.isStreaming())
              {
                podcast.audioCacheService.putItem(str, CacheState.STREAMING);
                bool1 = true;
              }
              else
              {
                podcast.audioCacheService.putItem(str, CacheState.PLAYING);
                bool1 = true;
              }
            }
            else if (podcast.audioService.isPaused())
            {
              podcast.audioCacheService.putItem(str, CacheState.PAUSED);
              bool1 = true;
            }
          }
        }
      }
      else
      {
        int m = podcast.playlist.size();
        bool1 = false;
        for (int i = 0; (i < m) && (!isCancelled()); i++)
        {
          AudioItem localAudioItem3 = podcast.playlist.getItem(i);
          if (localAudioItem3 == null)
            continue;
          String str = localAudioItem3.getUri();
          if ((podcast.audioCacheService.hasItem(str)) && (podcast.audioCacheService.getItem(str).isCached()) && ((!bool2) || (!podcast.isCachedFile(str))))
          {
            podcast.audioCacheService.setCached(str, false);
            bool1 = true;
          }
        }
      }
    }
    else
    {
      if (podcast.playlist != null)
      {
        AudioCacheService localAudioCacheService = podcast.audioCacheService;
      }
      bool1 = false;
    }
    return new Boolean(bool1);
  }

  @Override
  protected final void onCancelled()
  {
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    if ((!isCancelled()) && (localBoolean.booleanValue()))
    {
      BaseAdapter localBaseAdapter = (BaseAdapter)podcast.getListAdapter();
      if (localBaseAdapter != null)
        localBaseAdapter.notifyDataSetChanged();
    }
  }
}
