package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9028_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
    final Podcast9028_Episode episode;

    public Podcast9028_Episode$AudioCacheServiceReceiver(Podcast9028_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (filename != null && filename.equals("Podcast9028_cache.dat")) {
                episode.updateDownloadItems();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                episode.updateDownloadItems();
            }
        } else if (!"com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)
                && !"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                    episode.showStatusText(context.getString(R.string.status_deleted));
                    if (episode.handler != null) {
                        episode.handler.postDelayed(new CacheStateUpdateRunnable(this), 4500L);
                    }
                    Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), 1).show();
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                    episode.setCacheState(CacheState.CANCELLED);
                    episode.updateDownloadItems();
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
                String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                    String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        episode.showStatusText(context.getString(R.string.error_message, errorMessage));
                    } else {
                        episode.setCacheState(CacheState.ERROR);
                    }
                    episode.updateDownloadItems();
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
                if (file != null && file.length() > 0 && file.equals(episode.getCurrentUri())) {
                    String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
                    if (status != null) {
                        CacheState cacheState = CacheState.valueOf(status);
                        episode.setCacheState(cacheState);
                        episode.updateDownloadItems();
                    }
                }
            }
        } else {
            // Downloaded or already cached: either start playback right away or mark the track as downloaded
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                episode.resetDownloadProgress();
                episode.updateDownloadItems();
                if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
                    Intent playIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null,
                            episode.getApplicationContext(), AudioService.class);
                    episode.setCacheState(CacheState.PLAYING);
                    episode.saveCacheState(uri, CacheState.PLAYING);
                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    episode.startAudioService(playIntent);
                } else {
                    episode.setCacheState(CacheState.DOWNLOADED);
                    episode.saveCacheState(uri, CacheState.DOWNLOADED);
                }
            }
        }
    }
}
