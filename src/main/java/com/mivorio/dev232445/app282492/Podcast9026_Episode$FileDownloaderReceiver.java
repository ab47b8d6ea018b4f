package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9026_Episode$FileDownloaderReceiver
        extends BroadcastReceiver {
    final Podcast9026_Episode episode;

    public Podcast9026_Episode$FileDownloaderReceiver(Podcast9026_Episode episode) {
        super();
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)) {
            String fromURI = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromURI == null) || (fromURI.length() <= 0) || (!fromURI.equals(episode.getCurrentUri()))) return;
            long progress = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0L);
            long maxBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0L);
            if (maxBytes > 0L) {
                episode.setStatusText(FormatUtils.formatProgress(context, progress, maxBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                episode.updateDownloadProgress((int) (progress / 1024), (int) (maxBytes / 1024));
            } else {
                episode.setStatusText(FormatUtils.formatProgress(context, progress, context.getString(R.string.downloading_x_bytesize)));
            }
            episode.updateDownloadItems();
            return;
        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromURI = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromURI == null) || (fromURI.length() <= 0) || (!fromURI.equals(episode.getCurrentUri()))) return;
            episode.setCacheState(CacheState.CANCELLED);
            episode.hideDownloadProgress();
            episode.updateDownloadItems();
        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromURI = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if ((fromURI == null) || (fromURI.length() <= 0) || (!fromURI.equals(episode.getCurrentUri()))) return;
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if ((errorMessage != null) && (errorMessage.length() > 0)) {
                episode.setStatusText(context.getString(R.string.error_message, new Object[]{errorMessage}));
            } else {
                episode.setCacheState(CacheState.ERROR);
            }
            episode.hideDownloadProgress();
            episode.updateDownloadItems();
        }
    }
}
