package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask
{
    final Podcast9026 podcast;
    public CacheStatusTask(Podcast9026 podcast1)
    {
        this.podcast = podcast1;
    }

    protected final void onCancelled()
    {
    }

    // Brings the cache entries of the playlist in line with the network and player state; returns whether any changed.
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag = false;
        if(podcast.playlist != null && podcast.audioCacheService != null) {
        	
            boolean flag1 = StorageUtils.isStorageReadable();
            boolean flag2 = NetworkUtil.isDownloadAllowed();

            if (podcast.audioService != null) {
            	
            	int i;
	            AudioItem audioitem;
	            boolean flag4 = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
	            boolean flag5;
	            String s;
	            AudioItem audioitem1;
	            if (flag4)
	                audioitem = podcast.audioService.getCurrentItem();
	            else
	                audioitem = AudioItem.empty();
	            i = podcast.playlist.size();
	            flag5 = false;
	            int j = 0;
	            while (j < i && !isCancelled()){
	                audioitem1 = podcast.playlist.getItem(j);
	                if (audioitem1 != null)
	                {
	                    s = audioitem1.getUri();
	                    boolean flag7 = audioitem1.isSame(audioitem);
	                    if (podcast.audioCacheService.hasItem(s))
	                    {
	                        CacheItem cacheitem = podcast.audioCacheService.getItem(s);
	                        if (cacheitem.isCached())
	                        {
	                            boolean flag3;
	                            if (flag1 && podcast.isInCache(s))
	                                flag3 = true;
	                            else
	                                flag3 = false;
	                            if (!flag3)
	                            {
	                                podcast.audioCacheService.setCached(s, false);
	                                flag5 = true;
	                            }
	                        }
	                        CacheState cachestate = cacheitem.getState();
	                        if (flag2 && cachestate == CacheState.QUEUED)
	                        {
	                            if (audioitem1.isRemote() && !audioitem1.getTrackType().isLiveStream())
	                                podcast.audioCacheService.download(audioitem1.getUri(), false, false);
	                        } else
	                        if ((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag4 || !flag7))
	                        {
	                            podcast.audioCacheService.putItem(s, CacheState.STOPPED);
	                            flag5 = true;
	                        }
	                    }
	                    if (flag4 && flag7)
	                    {
	                        if (podcast.audioService.isPlaying())
	                        {
	                            if (podcast.audioService.isStreaming())
	                            {
	                                podcast.audioCacheService.putItem(s, CacheState.STREAMING);
	                                flag5 = true;
	                            } else
	                            {
	                                podcast.audioCacheService.putItem(s, CacheState.PLAYING);
	                                flag5 = true;
	                            }
	                        } else
	                        if (podcast.audioService.isPaused())
	                        {
	                            podcast.audioCacheService.putItem(s, CacheState.PAUSED);
	                            flag5 = true;
	                        }
	                    }
	                }
	
	                j++;
	            }
	            flag = flag5;
            } else {
            	int j = podcast.playlist.size();
            	boolean flag5 = false;
           		for (int k = 0; k < j && !isCancelled(); k++) {
	               AudioItem audioitem2 = podcast.playlist.getItem(k);
	               if (audioitem2 != null)
	               {
	                   String s2 = audioitem2.getUri();
	                   boolean flag6 = flag5;
	                   if (podcast.audioCacheService.hasItem(s2))
	                   {
	                       CacheItem cacheitem1 = podcast.audioCacheService.getItem(s2);
	                       flag6 = flag5;
	                       if (cacheitem1.isCached())
	                       {
	                           boolean flag8;
	                           if (flag1 && podcast.isInCache(s2))
	                               flag8 = true;
	                           else
	                               flag8 = false;
	                           flag6 = flag5;
	                           if (!flag8)
	                           {
	                               podcast.audioCacheService.setCached(s2, false);
	                               flag6 = true;
	                           }
	                       }
	                   }
	                   flag5 = flag6;
	               }
	           }
           		flag = flag5;
            }
        } else
        if(podcast.playlist != null && podcast.audioCacheService == null);
        return new Boolean(flag);
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)podcast.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
