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
        podcast.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.requestCache("Podcast9026_cache.dat");
        Podcast9026.access$4000();
        PlaylistAdapter playlistadapter;
        if(podcast.audioService != null && podcast.playlist != null && podcast.playlist.isSameAs(podcast.audioService.getPlaylist()))
            podcast.audioService.setCachingEnabled(true);
        playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setAudioCache(podcast.audioCacheService);
        Podcast9026.access$5900(podcast);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.audioCacheBound = false;
        Podcast9026.access$6700(podcast);
        Podcast9026.access$4000();
        PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
        if(playlistadapter != null)
            playlistadapter.setAudioCache(null);
    }
}
