package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastServiceConnection implements ServiceConnection
{
    final Podcast9026 podcast;
    PodcastServiceConnection(Podcast9026 podcast)
    {
        this.podcast = podcast;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        podcast.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.requestCache("Podcast9026_cache.dat");
        PlaylistAdapter playlistadapter;
        if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheEnabled(true);
        playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setCacheStore(podcast.audioCacheService);
        podcast.startLoadTask();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.audioCacheBound = false;
        podcast.clearAudioCacheState();
        PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setCacheStore(null);
    }
}
