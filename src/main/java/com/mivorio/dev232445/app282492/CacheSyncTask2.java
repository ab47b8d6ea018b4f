/*
 * The loop in doInBackground walks the screen's playlist against the podcast's cache and audio
 * services and returns whether any cache entry was written. onPostExecute then refreshes the list
 * adapter on the main thread.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states of Podcast9029's rows in line with the cached files and the player
final class CacheSyncTask2 extends AsyncTask<Void, Void, Boolean> {
    final Podcast9029 podcast;

    CacheSyncTask2(Podcast9029 podcast) {
        this.podcast = podcast;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean changed = false;
        AudioCacheService cache = podcast.audioCacheService;
        // There is nothing to compare without a playlist or a cache service.
        if (podcast.playlist == null || cache == null) {
            return Boolean.FALSE;
        }
        boolean readable = StorageUtils.isStorageReadable();
        boolean downloadAllowed = NetworkUtil.isDownloadAllowed();
        AudioService audioService = podcast.audioService;
        // Rows are matched to the player only when the service holds this same playlist; otherwise
        // activeItem is empty and no row counts as active.
        boolean thisIsPlaylist = audioService != null && podcast.playlist.isSamePlaylist(audioService.getPlaylist());
        AudioItem activeItem = thisIsPlaylist ? audioService.getCurrentItem() : AudioItem.empty();
        for (int i = 0; i < podcast.playlist.size() && !isCancelled(); ++i) {
            AudioItem audioItem = podcast.playlist.getItem(i);
            if (audioItem == null) continue;
            String cacheKey = audioItem.getUri();
            boolean itemActive = thisIsPlaylist && audioItem.isSame(activeItem);
            if (cache.hasItem(cacheKey)) {
                CacheItem cacheItem = cache.getItem(cacheKey);
                // A cached entry whose file is no longer there is unflagged
                if (cacheItem.isCached() && !(readable && podcast.isFileCached(cacheKey))) {
                    cache.setCached(cacheKey, false);
                    changed = true;
                }
                CacheState state = cacheItem.getState();
                // Queued entries start downloading only when the network allows it and the item is
                // a remote, non-live file.
                if (downloadAllowed && state == CacheState.QUEUED) {
                    if (audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                        cache.download(cacheKey, false, false);
                    }
                } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && !itemActive) {
                    // An entry still marked PLAYING or STREAMING that is no longer the active row
                    // is reset to STOPPED.
                    cache.putItem(cacheKey, CacheState.STOPPED);
                    changed = true;
                }
            }
            // The active row gets PAUSED, STREAMING or PLAYING even if the cache had no entry for
            // it. changed is set every time, so the adapter refreshes on each run while something
            // plays.
            if (itemActive && (audioService.isPlaying() || audioService.isPaused())) {
                cache.putItem(cacheKey, audioService.isPaused() ? CacheState.PAUSED
                        : audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                changed = true;
            }
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
