/*
 * Sets an episode's cache state and then refreshes its download items. Playing or paused audio
 * takes priority; the cache service is asked for the current URI's state only when audio is idle
 * or there is no audio service.
 */
package com.mivorio.dev232445.app282492;

final class CacheStateUpdateRunnable implements Runnable {
    CacheStateUpdateRunnable(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void run() {
        if(this.episode.audioService != null) {
            if(this.episode.audioService.isPlaying()) {
                this.episode.setCacheState(CacheState.PLAYING);
            }
            else if(this.episode.audioService.isPaused()) {
                this.episode.setCacheState(CacheState.PAUSED);
            }
            else if(this.episode.cacheService != null) {
                this.episode.setCacheState(this.episode.cacheService.getState(this.episode.getCurrentUri()));
            }
        }
        else if(this.episode.cacheService != null) {
            this.episode.setCacheState(this.episode.cacheService.getState(this.episode.getCurrentUri()));
        }
        // Runs even when both services are null, in which case the cache state keeps its previous
        // value.
        this.episode.updateDownloadItems();
        return;
    }

    final Podcast9028_Episode episode;
}
