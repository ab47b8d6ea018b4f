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
        episode.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        episode.cacheServiceBound = true;
        if(episode.audioCacheService != null)
        {
            episode.audioCacheService.requestCache("Podcast9026_cache.dat");
            if(episode.playlist != null)
            {
                AudioItem audioitem = episode.playlist.getItem(episode.episodeIndex);
                if(audioitem != null)
                {
                    episode.prepareItem(audioitem.getUrl());
                    if(episode.audioService != null)
                    {
                        boolean flag;
                        if(episode.playlist.isSameAs(episode.audioService.getPlaylist()) && episode.audioService.getCurrentIndex() == episode.episodeIndex)
                            flag = true;
                        else
                            flag = false;
                        if(!flag)
                            episode.showSavedProgress(audioitem.getUrl());
                    } else
                    {
                        episode.showSavedProgress(audioitem.getUrl());
                    }
                }
                episode.updateControls();
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        episode.cacheServiceBound = false;
        episode.audioCacheService = null;
    }
}
