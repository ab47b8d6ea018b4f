/*
 * Refreshes an episode screen's cache state from its services, then refreshes its download items.
 * Player state wins: playing or paused from the audio service is used first. The state for the
 * current URI comes from the cache service only when the player is neither, or when no audio
 * service is bound.
 */
package com.mivorio.dev232445.app282492;

final class CacheReceiverRunnable implements Runnable
{
    final Podcast9026_Episode.AudioCacheServiceReceiver receiver;
    CacheReceiverRunnable(Podcast9026_Episode.AudioCacheServiceReceiver receiver)
    {
        this.receiver = receiver;
    }

    public final void run()
    {
        if(receiver.episode.audioService != null)
        {
            if(receiver.episode.audioService.isPlaying())
                receiver.episode.setCacheState(CacheState.PLAYING);
            else
            if(receiver.episode.audioService.isPaused())
                receiver.episode.setCacheState(CacheState.PAUSED);
            else
            if(receiver.episode.cacheService != null)
                receiver.episode.setCacheState(receiver.episode.cacheService.getState(receiver.episode.getCurrentUri()));
        } else
        if(receiver.episode.cacheService != null)
            receiver.episode.setCacheState(receiver.episode.cacheService.getState(receiver.episode.getCurrentUri()));
        // Runs on every path, even when neither service is bound and the cache state is left as it
        // was.
        receiver.episode.updateDownloadItems();
    }
}
