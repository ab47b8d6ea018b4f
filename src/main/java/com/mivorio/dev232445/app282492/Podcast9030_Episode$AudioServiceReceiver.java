package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9030_Episode$AudioServiceReceiver extends BroadcastReceiver
{
	final Podcast9030_Episode episode;

	public Podcast9030_Episode$AudioServiceReceiver (Podcast9030_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public void onReceive (Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action))
		{
			String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
			if((playerType != 2)
					|| (this.episode.audioService == null)
					|| (item == null)
					|| (this.episode.audioService.getCurrentTrackIndex() != this.episode.currentTrack)
					|| (!item.isSame(this.episode.audioService.getCurrentItem())))
			{
				// The player is not on this episode's track
				this.episode.stopTicker();
				this.episode.resetProgress();
				this.episode.setPlayingButtons(false);
			}
			else
			{
				this.episode.setPlaybackState(PlaybackState.valueOf(state));
				if(PlaybackState.valueOf(state) == PlaybackState.Playing)
				{
					this.episode.updateGotoItem();
				}
			}
		}
		else if("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action))
		{
			String fileOrUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
			if(this.episode.isCurrentTrack(fileOrUri))
			{
				// Update progress bar and elapsed time
				int currentPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
				if(this.episode.getSeekBar() != null)
				{
					this.episode.seekBar.setProgress(currentPosition);
					this.episode.setCurrentTime(FormatUtils.formatTime(currentPosition));
				}
				if(this.episode.cacheService != null)
				{
					this.episode.cacheService.setInt(fileOrUri, currentPosition);
				}
			}
		}
		else if("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			// Now-playing text changes are ignored here
		}
		else if("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action))
		{
			int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
			if(trackIndex != this.episode.currentTrack)
			{
				this.episode.loadTrack(trackIndex);
			}
		}
		else if("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action))
		{
			if(this.episode.audioService != null)
			{
				this.episode.setCacheState(CacheState.ERROR);
			}
		}
	}
}
