package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast9029$AudioCacheServiceReceiver extends BroadcastReceiver {
    final Podcast9029 podcast;
    public Podcast9029$AudioCacheServiceReceiver(Podcast9029 podcast) { this.podcast = podcast; }

    @Override
    public void onReceive(Context context, Intent intent) {
        Podcast9029.getPlayerMode();
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            boolean startPlayback = false;
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (fromUri == null || fromUri.length() <= 0)
                return;

            int index = podcast.playlist != null ? podcast.playlist.findIndex(fromUri) : -1;
            if (index != -1) {
                startPlayback = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
            }
            if (index != -1 && startPlayback) {
                if (podcast.audioService != null) {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.play();
                    podcast.audioService.setPlayerMode(Podcast9029.getPlayerMode());
                }
                Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
                        null, podcast, AudioService.class);
                audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", index);
                audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                podcast.startService(audioIntent);
                podcast.startAudioService();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0) {
                if (podcast.playlist != null) {
                    int index = podcast.playlist.findIndex(fromUri);
                    if (index != -1) {
                        Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
            // Nothing to do when a download is cancelled.
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if (errorMessage != null && errorMessage.length() > 0) {
                Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG).show();
            }
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
            String cacheName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if (cacheName != null && cacheName.equals("Podcast9029_cache.dat")) {
                Podcast9029.onCacheLoaded(podcast);
                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
