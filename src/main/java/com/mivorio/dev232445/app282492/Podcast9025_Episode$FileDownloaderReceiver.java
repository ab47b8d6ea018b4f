package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9025_Episode$FileDownloaderReceiver extends BroadcastReceiver {

    final com.mivorio.dev232445.app282492.Podcast9025_Episode episode;

    public Podcast9025_Episode$FileDownloaderReceiver(Podcast9025_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    long bytesDownloaded = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
                    long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);

                    if (totalBytes > 0){
                        episode.setStatusText(FormatUtils.formatProgress(context, bytesDownloaded, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                        episode.updateDownloadProgress((int) (bytesDownloaded / 1024), (int) (totalBytes / 1024));
                    } else {
                        episode.setStatusText(FormatUtils.formatProgress(context, bytesDownloaded, context.getString(R.string.downloading_x_bytesize)));
                    }

                    episode.updateDownloadItems();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    episode.setCacheState(CacheState.CANCELLED);
                    episode.hideDownloadProgress();

                    episode.updateDownloadItems();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                    if (message != null && message.length() > 0){
                        episode.setStatusText(context.getString(R.string.error_message, message));
                    } else {
                        episode.setCacheState(CacheState.ERROR);
                    }

                    episode.hideDownloadProgress();

                    episode.updateDownloadItems();
                }
            }
        }
    }

}
