/*
 * Binds an episode screen to the audio playback service and reconciles their playlists. If the
 * screen has a playlist, the service gets it when the service has none or is not preparing,
 * playing or paused, and a matching service playlist replaces the screen's own reference. If the
 * screen has no playlist, it adopts the service's playlist when the service type is 2 and the
 * playlist names this screen's class, then loads that playlist's current track. Disconnect clears
 * the reference and the bound flag.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection implements ServiceConnection
{
    final Podcast9026_Episode episode;
    EpisodeServiceConnection(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        episode.audioService = (AudioService)((LocalBinder)service).getService();
        if(episode.audioService != null)
        {
            // audioBound is set only when the cast service is non-null.
            episode.audioBound = true;
            episode.updateSeekBar();
            if(episode.playlist != null)
            {
                Playlist servicePlaylist = episode.audioService.getPlaylist();
                // An empty service playlist counts as none and is replaced by the screen's.
                if(servicePlaylist == null || servicePlaylist.size() == 0)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                } else
                if(episode.playlist.isSamePlaylist(servicePlaylist))
                    episode.playlist = servicePlaylist;
                else
                if(servicePlaylist.getPlaybackState() != PlaybackState.Preparing && servicePlaylist.getPlaybackState() != PlaybackState.Playing && servicePlaylist.getPlaybackState() != PlaybackState.Paused)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.refreshPlaylist();
                }
                episode.invalidateOptionsMenu();
                // When the service is paused on this screen's current track and the items match,
                // the ticker is stopped.
                if(episode.audioService != null && episode.playlist.getCurrentIndex() == episode.currentTrack && episode.audioService.getPlaybackState() == PlaybackState.Paused)
                {
                    AudioItem item = episode.playlist.getCurrentItem();
                    if(item != null && item.isSame(episode.audioService.getCurrentItem()))
                        episode.stopTicker();
                }
            } else
            {
                Playlist servicePlaylist = episode.audioService.getPlaylist();
                if(servicePlaylist != null && servicePlaylist.size() > 0 && episode.audioService.getServiceType() == 2)
                {
                    // The class name check stops a playlist started from another screen class from
                    // being adopted here.
                    String currentClass = episode.getClass().getName();
                    if(currentClass.equals(servicePlaylist.getActivityClassName()))
                    {
                        episode.playlist = servicePlaylist;
                        episode.loadTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    public final void onServiceDisconnected(ComponentName className)
    {
        episode.audioBound = false;
        episode.audioService = null;
    }
}
