/*
 * Applies user drags on the episode seek bar while the audio service is bound. It seeks the
 * service only when the service is on this episode. It still updates the time text and saves the
 * position in the cache service, so a drag while another track plays keeps a resume point.
 * Programmatic changes are ignored.
 */
package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

final class EpisodeSeekBarListener3
  implements SeekBar.OnSeekBarChangeListener
{
  final Podcast9030_Episode episode;

  EpisodeSeekBarListener3(Podcast9030_Episode episode)
  {
    this.episode = episode;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if ((fromUser) && (episode.audioService != null))
    {
      // Only seek the service when it is playing this episode
      if ((episode.playlist != null) && (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist())) && (episode.audioService.getCurrentTrackIndex() == episode.currentTrack))
        episode.audioService.seekTo(progress);
      episode.setCurrentTime(FormatUtils.formatTime(progress));
      if (episode.cacheService != null)
        episode.cacheService.setSavedPosition(episode.getCurrentUri(), progress);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
