/*
 * Handles drags on an episode screen's seek bar. A user change updates the time text and the saved
 * position for the current URI, and seeks the player only when the player holds this screen's
 * track.
 */
package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

final class EpisodeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Podcast9026_Episode episode;
    EpisodeSeekBarListener(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // setProgress calls from the progress updater arrive with fromUser false and are ignored,
        // so they cause no seek. With no player bound, user drags are ignored too, and nothing is
        // saved.
        if(fromUser && episode.audioService != null)
        {
            boolean isCurrentTrack;
            if(episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getCurrentTrackIndex() == episode.currentTrack)
                isCurrentTrack = true;
            else
                isCurrentTrack = false;
            if(isCurrentTrack)
                episode.audioService.seekTo(progress);
            episode.setCurrentTime(FormatUtils.formatTime(progress));
            if(episode.cacheService != null)
                episode.cacheService.setSavedPosition(episode.getCurrentUri(), progress);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
