package com.mivorio.dev232445.app282492;

final class CacheReceiverRunnable implements Runnable
{
    final Podcast9026_Episode.AudioCacheServiceReceiver receiver;
    CacheReceiverRunnable(Podcast9026_Episode.AudioCacheServiceReceiver audiocacheservicereceiver)
    {
        this.receiver = audiocacheservicereceiver;
    }

    public final void run()
    {
        if(receiver.episode.audioService != null)
        {
            if(receiver.episode.audioService.isPlaying())
                Podcast9026_Episode.access$3200(receiver.episode, CacheState.PLAYING);
            else
            if(receiver.episode.audioService.isPaused())
                Podcast9026_Episode.access$3200(receiver.episode, CacheState.PAUSED);
            else
            if(receiver.episode.audioCacheService != null)
                Podcast9026_Episode.access$3200(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getItemUrl()));
        } else
        if(receiver.episode.audioCacheService != null)
            Podcast9026_Episode.access$3200(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getItemUrl()));
        receiver.episode.updateControls();
    }
}
