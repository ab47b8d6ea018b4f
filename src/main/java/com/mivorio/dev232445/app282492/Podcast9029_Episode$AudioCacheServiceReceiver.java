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
                episode.updateViews();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getUri())) {
                episode.updateViews();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getUri())) {
                Podcast9029_Episode.resetDownloadState(episode);
                episode.updateViews();
                if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
                    Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
                            null, episode.getApplicationContext(), AudioService.class);
                    Podcast9029_Episode.setCacheState(episode, CacheState.PLAYING);
                    Podcast9029_Episode.updateCacheState(episode, uri, CacheState.PLAYING);
                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.refreshMenuItem);
                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    Podcast9029_Episode.startPlayback(episode, audioIntent);
                } else {
                    Podcast9029_Episode.setCacheState(episode, CacheState.DOWNLOADED);
                    Podcast9029_Episode.updateCacheState(episode, uri, CacheState.DOWNLOADED);
                }
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getUri())) {
                episode.setStatusText(context.getString(R.string.status_deleted));
                if (episode.handler != null) {
                    episode.handler.postDelayed(new ResetStatusRunnable(this), 4500);
                }
                Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted),
                                       Toast.LENGTH_LONG).show();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getUri())) {
                Podcast9029_Episode.setCacheState(episode, CacheState.CANCELLED);
                episode.updateViews();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getUri())) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0) {
                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
                } else {
                    Podcast9029_Episode.setCacheState(episode, CacheState.ERROR);
                }
                episode.updateViews();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if (uri != null && uri.length() > 0 && uri.equals(episode.getUri())) {
                String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
                if (state != null) {
                    CacheState cacheState = CacheState.valueOf(state);
                    Podcast9029_Episode.setCacheState(episode, cacheState);
                    episode.updateViews();
                }
            }
        }
    }
}
