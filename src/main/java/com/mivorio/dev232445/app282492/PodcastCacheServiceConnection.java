package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheServiceConnection implements ServiceConnection
{
    final Podcast9027 podcast;
    PodcastCacheServiceConnection(Podcast9027 podcast1)
    {
        this.podcast = podcast1;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        podcast.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        podcast.audioServiceBound = true;
        podcast.audioCacheService.requestCache("Podcast9027_cache.dat");
        Podcast9027.access$4000();
        if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSameAs(podcast.audioService.getPlaylist()))
            podcast.audioService.setCachingEnabled(true);
        PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setAudioCache(podcast.audioCacheService);
        Podcast9027.access$5900(podcast);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.audioServiceBound = false;
        Podcast9027.access$6700(podcast);
        Podcast9027.access$4000();
        PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setAudioCache(null);
    }
}
