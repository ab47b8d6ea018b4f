/*
 * Updates the Podcast9031 seek bar and current-time text from the service position, reposting
 * itself each second while playing; if the seek bar does not exist, it refreshes the playback
 * controls instead and does not repost.
 */
package com.mivorio.dev232445.app282492;

final class PlaybackProgressUpdater
  implements Runnable
{
  final Podcast9031 podcast;

  PlaybackProgressUpdater(Podcast9031 podcast9031)
  {
    podcast = podcast9031;
  }

  @Override
  public final void run()
  {
    if (podcast.audioService != null)
    {
      if (podcast.seekBar != null)
      {
        int position = podcast.audioService.getPosition();
        // A position of -1 is still passed to the bar unchanged, while the text shows 0:00.
        if (position != -1)
        {
          podcast.seekBar.setProgress(position);
          podcast.setTimeCurrentText(Podcast9031.formatTime(position));
        }
        else
        {
          podcast.seekBar.setProgress(position);
          podcast.setTimeCurrentText("0:00");
        }
        if (podcast.audioService.isPlaying())
          podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
      }
      else
      {
        podcast.updatePlaybackControls();
      }
    }
  }
}
