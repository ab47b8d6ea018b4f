package com.mivorio.dev232445.app282492;

import android.widget.SeekBar;

final class EpisodeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Podcast9026_Episode episode;
    EpisodeSeekBarListener(Podcast9026_Episode episode)
    {
        this.episode = episode;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if(flag && episode.audioService != null)
        {
            if(episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getCurrentTrackIndex() == episode.currentTrack)
                flag = true;
            else
                flag = false;
            if(flag)
                episode.audioService.seekTo(i);
            episode.setCurrentTime(FormatUtils.formatTime(i));
            if(episode.cacheService != null)
                episode.cacheService.setSavedPosition(episode.getCurrentUri(), i);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
