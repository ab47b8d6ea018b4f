package com.mivorio.dev232445.app282492;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheServiceConnection2 implements ServiceConnection {
    final Podcast9027_Episode episode;

    EpisodeCacheServiceConnection2(Podcast9027_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        episode.audioCacheService = (AudioCacheService) ((LocalBinder) service).getService();

        episode.cacheBound = true;

        if (episode.audioCacheService != null) {
            episode.audioCacheService.requestCache("Podcast9027_cache.dat");
            if (episode.playlist != null) {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);

                if (item != null) {
                    episode.requestCache(item.getKey());
                    if (episode.audioService != null) {
                        boolean isCurrentTrack = false;

                        if (episode.playlist.isCurrentPlaylist(episode.audioService.getPlaylist())) {
                            if (episode.audioService.getCurrentTrackIndex() == episode.trackIndex) {
                                isCurrentTrack = true;
                            }
                        }

                        if (!isCurrentTrack) {
                            episode.requestDownload(item.getKey());
                        }
                    } else {
                        episode.requestDownload(item.getKey());
                    }
                }

                episode.refreshButtons();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        episode.cacheBound = false;
        episode.audioCacheService = null;
    }
}
