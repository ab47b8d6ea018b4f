package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheServiceConnection implements ServiceConnection
{
    final Podcast9026_Episode episode;
    EpisodeCacheServiceConnection(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        episode.cacheService = (AudioCacheService)((LocalBinder)ibinder).getService();
        episode.cacheBound = true;
        if(episode.cacheService != null)
        {
            episode.cacheService.requestCache("Podcast9026_cache.dat");
            if(episode.playlist != null)
            {
                AudioItem audioitem = episode.playlist.getItem(episode.currentTrack);
                if(audioitem != null)
                {
                    episode.updateCacheStatus(audioitem.getUri());
                    if(episode.audioService != null)
                    {
                        boolean flag;
                        if(episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getCurrentTrackIndex() == episode.currentTrack)
                            flag = true;
                        else
                            flag = false;
                        if(!flag)
                            episode.updateProgressFromCache(audioitem.getUri());
                    } else
                    {
                        episode.updateProgressFromCache(audioitem.getUri());
                    }
                }
                episode.updateDownloadItems();
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.cacheBound = false;
        episode.cacheService = null;
    }
}
