package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9028_Episode$FileDownloaderReceiver extends BroadcastReceiver {
    final Podcast9028_Episode episode;

    public Podcast9028_Episode$FileDownloaderReceiver(Podcast9028_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long progressBytes;
        String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)) {
            action = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (action == null) {
                return;
            }
            if (action.length() <= 0) {
                return;
            }
            if (!action.equals(episode.getCurrentUri())) {
                return;
            }
            progressBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
            long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);
            if (totalBytes > 0) {
                episode.showStatusText(FormatUtils.formatDownloadProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                episode.setDownloadProgress(FormatUtils.formatByteSize(progressBytes), FormatUtils.formatByteSize(totalBytes));
            } else {
                episode.showStatusText(FormatUtils.formatDownloadedSize(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
            }
            episode.updateDownloadItems();
        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
            action = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (action == null) {
                return;
            }
            if (action.length() <= 0) {
                return;
            }
            if (!action.equals(episode.getCurrentUri())) {
                return;
            }
            episode.setCacheState(CacheState.CANCELLED);
            episode.resetDownloadProgress();
            episode.updateDownloadItems();
        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
            action = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
            if (action == null) {
                return;
            }
            if (action.length() <= 0) {
                return;
            }
            if (!action.equals(episode.getCurrentUri())) {
                return;
            }
            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
            if (errorMessage == null || errorMessage.length() <= 0) {
                episode.setCacheState(CacheState.ERROR);
            } else {
                episode.showStatusText(context.getString(R.string.error_message, errorMessage));
            }
            episode.resetDownloadProgress();
            episode.updateDownloadItems();
        }
    }
}
