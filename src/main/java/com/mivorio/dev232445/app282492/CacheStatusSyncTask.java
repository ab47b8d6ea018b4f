/*
 * Runs off the UI thread to bring a Podcast9028 playlist's cache entries in line with storage and
 * playback, then refreshes the list on the UI thread if anything changed. doInBackground reads the
 * screen's playlist, cache service and audio service fields directly. It clears cached flags for
 * files that can't be read locally, starts queued downloads and copies the audio service's
 * playback state onto the current entry. onPostExecute receives the Boolean result and calls
 * notifyDataSetChanged on the list adapter.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusSyncTask extends AsyncTask {
    public CacheStatusSyncTask(Podcast9028 podcast) {
        super();
        this.podcast = podcast;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Boolean changed;
        boolean storageReadable;
        boolean downloadAllowed;
        boolean current;
        // Without both a playlist and a cache service there is nothing to sync, so the result is
        // false.
        if(this.podcast.playlist != null && this.podcast.audioCacheService != null) {
            storageReadable = StorageUtils.isStorageReadable();
            downloadAllowed = NetworkUtil.isDownloadAllowed();
            if(this.podcast.audioService != null) {
                current = this.podcast.playlist.isSamePlaylist(this.podcast.audioService.getPlaylist());
                // When the service plays another playlist, AudioItem.empty() is compared instead
                // and current is false, so the playing-state branches below never treat any entry
                // as the current track.
                AudioItem currentItem = current ? this.podcast.audioService.getCurrentItem() : AudioItem.empty();
                int size = this.podcast.playlist.size();
                changed = Boolean.valueOf(false);
                // The loop checks isCancelled on each pass, so a cancel ends the walk early and
                // returns whatever changed holds so far.
                for(int i = 0; i < size && !isCancelled(); ++i) {
                    AudioItem item = this.podcast.playlist.getItem(i);
                    if(item != null) {
                        String uri = item.getUri();
                        boolean isSameId = item.isSame(currentItem);
                        if(this.podcast.audioCacheService.hasItem(uri)) {
                            CacheItem cacheItem = this.podcast.audioCacheService.getItem(uri);
                            // An entry marked cached is reset when storage can't be read or
                            // isCachedLocally does not find the file.
                            if(cacheItem.isCached() && !(storageReadable && this.podcast.isCachedLocally(uri))) {
                                this.podcast.audioCacheService.setCached(uri, false);
                                changed = Boolean.valueOf(true);
                            }
                            CacheState state = cacheItem.getState();
                            // Queued entries start a download only when downloads are allowed and
                            // the item is remote and not a live stream.
                            if(downloadAllowed && state == CacheState.QUEUED) {
                                if(item.isRemote() && !item.getTrackType().isLiveStream()) {
                                    this.podcast.audioCacheService.download(item.getUri(), false, false);
                                }
                            }
                            else if(state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                if(!current || !isSameId) {
                                    this.podcast.audioCacheService.putItem(uri, CacheState.STOPPED);
                                    changed = Boolean.valueOf(true);
                                }
                            }
                        }
                        // The current track's state follows the service: STREAMING or PLAYING
                        // while playing, PAUSED when paused, otherwise left as is. This runs
                        // whether or not hasItem was true.
                        if(current && isSameId) {
                            if(this.podcast.audioService.isPlaying()) {
                                if(this.podcast.audioService.isStreaming()) {
                                    this.podcast.audioCacheService.putItem(uri, CacheState.STREAMING);
                                    changed = Boolean.valueOf(true);
                                }
                                else {
                                    this.podcast.audioCacheService.putItem(uri, CacheState.PLAYING);
                                    changed = Boolean.valueOf(true);
                                }
                            }
                            else if(this.podcast.audioService.isPaused()) {
                                this.podcast.audioCacheService.putItem(uri, CacheState.PAUSED);
                                changed = Boolean.valueOf(true);
                            }
                        }
                    }
                }
                return changed;
            }
            else {
                // Without an audio service only the cached-flag check runs, and playback states
                // are not touched.
                int count = this.podcast.playlist.size();
                changed = Boolean.valueOf(false);
                for(int i = 0; i < count && !isCancelled(); ++i) {
                    AudioItem entry = this.podcast.playlist.getItem(i);
                    if(entry != null) {
                        String uri = entry.getUri();
                        if(this.podcast.audioCacheService.hasItem(uri)) {
                            CacheItem cacheEntry = this.podcast.audioCacheService.getItem(uri);
                            if(cacheEntry.isCached() && !(storageReadable && this.podcast.isCachedLocally(uri))) {
                                this.podcast.audioCacheService.setCached(uri, false);
                                changed = Boolean.valueOf(true);
                            }
                        }
                    }
                }
            }
        }
        else {
            if(this.podcast.playlist != null) {
                AudioCacheService dummy = this.podcast.audioCacheService;
            }
            changed = Boolean.valueOf(false);
        }
        return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        BaseAdapter adapter;
        Boolean changed = (Boolean)result;
        // A cancelled task skips the refresh even if entries changed. The adapter is notified here
        // because onPostExecute runs on the UI thread.
        if(!this.isCancelled() && changed.booleanValue()) {
            adapter = (BaseAdapter)this.podcast.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return;
    }

    final Podcast9028 podcast;
}
