package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9026_Episode$AudioCacheServiceReceiver
        extends BroadcastReceiver {
    final Podcast9026_Episode episode;

    public Podcast9026_Episode$AudioCacheServiceReceiver(Podcast9026_Episode episode) {
        super();
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String fromUri;
        String cacheID;
        String errorMessage;
        CacheState cacheState;
        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
            if ((fileName == null) || (!fileName.equals("Podcast9026_cache.dat"))) return;
            episode.updateDownloadItems();
            return;
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
            fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
            episode.updateDownloadItems();
            return;
        } else if (("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)) || ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))) {
            fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
            episode.hideDownloadProgress();
            episode.updateDownloadItems();
            if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
                Intent playIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
                episode.setCacheState(CacheState.PLAYING);
                episode.saveCacheState(fromUri, CacheState.PLAYING);
                playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
                playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                episode.startAudioService(playIntent);
                return;
            }
            episode.setCacheState(CacheState.DOWNLOADED);
            episode.saveCacheState(fromUri, CacheState.DOWNLOADED);
            return;
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
            fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
            episode.setStatusText(context.getString(R.string.status_deleted));
            if (episode.handler != null) {
                episode.handler.postDelayed(new CacheReceiverRunnable(this), 4500L);
            }
            Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
            return;
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
            cacheID = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((cacheID == null) || (cacheID.length() <= 0) || (!cacheID.equals(episode.getCurrentUri()))) return;
            episode.setCacheState(CacheState.CANCELLED);
            episode.updateDownloadItems();
            return;
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
            cacheID = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((cacheID == null) || (cacheID.length() <= 0) || (!cacheID.equals(episode.getCurrentUri()))) return;
            errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if ((errorMessage != null) && (errorMessage.length() > 0)) {
                episode.setStatusText(context.getString(R.string.error_message, new Object[]{errorMessage}));
            } else {
                episode.setCacheState(CacheState.ERROR);
            }
            episode.updateDownloadItems();
            return;
        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            cacheID = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
            if ((cacheID == null) || (cacheID.length() <= 0) || (!cacheID.equals(episode.getCurrentUri()))) return;
            errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
            if (errorMessage != null) {
                cacheState = CacheState.valueOf(errorMessage);
                episode.setCacheState(cacheState);
                episode.updateDownloadItems();
            }
        }
    }
}
