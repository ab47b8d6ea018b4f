package com.mivorio.dev232445.app282492;

final class CacheStateUpdateRunnable implements Runnable {
    CacheStateUpdateRunnable(Podcast9028_Episode.AudioCacheServiceReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    public final void run() {
        if(this.receiver.episode.audioService != null) {
            if(this.receiver.episode.audioService.isPlaying()) {
                Podcast9028_Episode.showStatus(this.receiver.episode, CacheState.PLAYING);
            }
            else if(this.receiver.episode.audioService.isPaused()) {
                Podcast9028_Episode.showStatus(this.receiver.episode, CacheState.PAUSED);
            }
            else if(this.receiver.episode.cacheService != null) {
                Podcast9028_Episode.showStatus(this.receiver.episode, this.receiver.episode.cacheService.getState(this.receiver.episode.getCurrentUri()));
            }
        }
        else if(this.receiver.episode.cacheService != null) {
            Podcast9028_Episode.showStatus(this.receiver.episode, this.receiver.episode.cacheService.getState(this.receiver.episode.getCurrentUri()));
        }
        this.receiver.episode.updateDownloadItems();
        return;
    }

    final Podcast9028_Episode.AudioCacheServiceReceiver receiver;
}
