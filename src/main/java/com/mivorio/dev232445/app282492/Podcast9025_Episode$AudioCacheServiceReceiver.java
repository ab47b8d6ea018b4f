package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast9025_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {

    final com.mivorio.dev232445.app282492.Podcast9025_Episode episode;

    public Podcast9025_Episode$AudioCacheServiceReceiver(Podcast9025_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");

            if (filename != null && filename.equals("Podcast9025_cache.dat")){
                episode.updateDownloadItems();
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    episode.updateDownloadItems();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    episode.hideDownloadProgress();

                    episode.updateDownloadItems();

                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);

                    if (autoplay){
                        Intent playClick = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);

                        episode.setCacheState(CacheState.PLAYING);
                        episode.saveCacheState(uriString, CacheState.PLAYING);

                        playClick.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
                        playClick.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                        episode.startAudioService(playClick);
                    } else {
                        episode.setCacheState(CacheState.DOWNLOADED);
                        episode.saveCacheState(uriString, CacheState.DOWNLOADED);
                    }
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    episode.setStatusText(context.getString(R.string.status_deleted));
                    if (episode.handler != null)
                        episode.handler.postDelayed(new EpisodeCacheReceiverRunnable(this), 4500);
                    Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

            if ((uriString != null) && (uriString.length() > 0)){
                String url = episode.getCurrentUri();

                if (uriString.equals(url)){
                    episode.setCacheState(CacheState.CANCELLED);

                    episode.updateDownloadItems();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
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

                    episode.updateDownloadItems();
                }
            }
        }
        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");

            if (file != null && file.length() > 0){
                String url = episode.getCurrentUri();

                if (file.equals(url)){
                    String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");

                    if (status != null){
                        CacheState cacheState = CacheState.valueOf(status);

                        episode.setCacheState(cacheState);

                        episode.updateDownloadItems();
                    }
                }
            }
        }
    }
}
