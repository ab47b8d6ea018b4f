/*
 * Binds a Podcast9027 playlist screen to the audio service. On connect it reconciles playlists: an
 * empty service gets the screen's playlist, a matching one is taken over by the screen and passed
 * to the list adapter, and a different non-empty one is left untouched. It then starts cache sync
 * and, on the first resume, restores the current track and state.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection
{
    final Podcast9027 podcast;
    PlaylistServiceConnection(Podcast9027 podcast)
    {
        this.podcast = podcast;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        podcast.audioService = (AudioService)((LocalBinder)service).getService();
        podcast.serviceBound = true;
        // Controls refresh before the playlist check, so they update even when the screen has no
        // playlist.
        podcast.updatePlaybackControls();
        if(podcast.playlist != null && podcast.audioService != null)
        {
        	
            Playlist playlist = podcast.audioService.getPlaylist();
            if(playlist == null || playlist.size() == 0)
            {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.refreshPlaylist();
                // The static cacheEnabled setting is pushed to the service only in the two
                // reconciled cases, not when another playlist is active.
                podcast.audioService.setCacheEnabled(Podcast9027.cacheEnabled);
            } else
            if(podcast.playlist.isSamePlaylist(playlist))
            {
                podcast.playlist = playlist;
                podcast.audioService.refreshPlaylist();
                podcast.audioService.setCacheEnabled(Podcast9027.cacheEnabled);
                PlaylistAdapter listAdapter = (PlaylistAdapter)podcast.getListAdapter();
                if(listAdapter != null)
                    listAdapter.setPlaylist(playlist);
            }
            Podcast9027.startCacheSync(podcast);
            if(podcast.firstResume)
            {
                podcast.restoreCurrentTrack();
                podcast.restoreState();
            }
        }
        podcast.invalidateOptionsMenu();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the bound flag is cleared; audioService keeps its last reference.
        podcast.serviceBound = false;
    }
}
