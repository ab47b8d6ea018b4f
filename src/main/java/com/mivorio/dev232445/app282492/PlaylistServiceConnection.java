package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection
{
    final Podcast9027 podcast;
    PlaylistServiceConnection(Podcast9027 podcast1)
    {
        this.podcast = podcast1;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        podcast.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        podcast.serviceBound = true;
        Podcast9027.access$3000();
        if(podcast.playlist != null && podcast.audioService != null)
        {
        	
            Playlist playlist = podcast.audioService.getPlaylist();
            if(playlist == null || playlist.size() == 0)
            {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.preparePlaylist();
                podcast.audioService.setCachingEnabled(Podcast9027.access$4000());
            } else
            if(podcast.playlist.matches(playlist))
            {
                podcast.playlist = playlist;
                podcast.audioService.preparePlaylist();
                podcast.audioService.setCachingEnabled(Podcast9027.access$4000());
                Podcast9027.access$4000();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)podcast.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Podcast9027.access$4000();
            Podcast9027.access$5900(podcast);
            if(podcast.needsInitialSync)
            {
                Podcast9027.access$6500(podcast);
                Podcast9027.access$6600(podcast);
            }
        }
        podcast.invalidateOptionsMenu();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        podcast.serviceBound = false;
    }
}
