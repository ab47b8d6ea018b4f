package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9029_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
    final Podcast9029_Episode episode;
    public Podcast9029_Episode$AudioCacheServiceReceiver(Podcast9029_Episode episode) { this.episode = episode; }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
            String cacheName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (cacheName != null && cacheName.equals("Podcast9029_cache.dat")) {
                episode.updateDownloadItems();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                episode.updateDownloadItems();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                episode.hideDownloadProgress();
                episode.updateDownloadItems();
                if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
                    Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
                            null, episode.getApplicationContext(), AudioService.class);
                    episode.setCacheState(CacheState.PLAYING);
                    episode.saveCacheState(uri, CacheState.PLAYING);
                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    episode.startAudioService(audioIntent);
                } else {
                    episode.setCacheState(CacheState.DOWNLOADED);
                    episode.saveCacheState(uri, CacheState.DOWNLOADED);
                }
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                episode.setStatusText(context.getString(R.string.status_deleted));
                if (episode.handler != null) {
                    episode.handler.postDelayed(new CacheStateUpdateRunnable(episode), 4500);
                }
                Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted),
                                       Toast.LENGTH_LONG).show();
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
                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
                } else {
                    episode.setCacheState(CacheState.ERROR);
                }
                episode.updateDownloadItems();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
                String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
                if (state != null) {
                    CacheState cacheState = CacheState.valueOf(state);
                    episode.setCacheState(cacheState);
                    episode.updateDownloadItems();
                }
            }
        }
    }
}
