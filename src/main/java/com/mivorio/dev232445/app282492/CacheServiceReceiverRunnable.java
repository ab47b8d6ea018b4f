package com.mivorio.dev232445.app282492;

final class CacheServiceReceiverRunnable
  implements Runnable
{
  final Podcast9030_Episode.AudioCacheServiceReceiver receiver;

  CacheServiceReceiverRunnable(Podcast9030_Episode.AudioCacheServiceReceiver paramAudioCacheServiceReceiver)
  {
    receiver = paramAudioCacheServiceReceiver;
  }

  @Override
  public final void run()
  {
    if (receiver.episode.audioService != null)
    {
      if (receiver.episode.audioService.isPlaying())
        Podcast9030_Episode.access$3200(receiver.episode, CacheState.PLAYING);
      else if (receiver.episode.audioService.isPaused())
        Podcast9030_Episode.access$3200(receiver.episode, CacheState.PAUSED);
      else if (receiver.episode.audioCacheService != null)
        Podcast9030_Episode.access$3200(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getItemUrl()));
    }
    else if (receiver.episode.audioCacheService != null)
    {
      Podcast9030_Episode.access$3200(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getItemUrl()));
    }
    receiver.episode.refreshControls();
  }
}
