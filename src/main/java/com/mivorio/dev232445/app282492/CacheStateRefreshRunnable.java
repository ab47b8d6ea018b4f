package com.mivorio.dev232445.app282492;

final class CacheStateRefreshRunnable implements Runnable {
    final Podcast9027_Episode.AudioCacheServiceReceiver receiver;

    CacheStateRefreshRunnable(Podcast9027_Episode.AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying()) {
                Podcast9027_Episode.setCacheState(receiver.episode, CacheState.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
                Podcast9027_Episode.setCacheState(receiver.episode, CacheState.PAUSED);
            } else if (receiver.episode.audioCacheService != null) {
                Podcast9027_Episode.setCacheState(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getItemKey()));
            }
        } else if (receiver.episode.audioCacheService != null) {
            Podcast9027_Episode.setCacheState(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getItemKey()));
        }

        receiver.episode.refreshButtons();
    }
}
