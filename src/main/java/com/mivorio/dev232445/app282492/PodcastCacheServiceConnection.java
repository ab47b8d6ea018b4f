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
        podcast.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getService();
        podcast.audioServiceBound = true;
        podcast.audioCacheService.requestCache("Podcast9027_cache.dat");
        if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheEnabled(true);
        PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setCacheStore(podcast.audioCacheService);
        Podcast9027.startTrackInfoTask(podcast);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.audioServiceBound = false;
        podcast.clearAudioCacheState();
        PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setCacheStore(null);
    }
}
