/*
 * Task that mirrors the service's position on the seek bar, reposting itself each second while
 * playing.
 */
package com.mivorio.dev232445.app282492;

final class SeekProgressRunnable implements Runnable
{
	final Podcast9028 podcast;
	
	SeekProgressRunnable(Podcast9028 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void run()
	{
		if (podcast.audioService != null)
		{
			if (podcast.timeSeekBar != null)
			{
				int seekPos = podcast.audioService.getPosition();
				
				// A position of -1 still goes to setProgress unchanged, but the label shows 0:00
				// instead of a formatted time.
				if (seekPos != -1)
				{
					podcast.timeSeekBar.setProgress(seekPos);
					podcast.setCurrentTimeText(Podcast9028.formatTime(seekPos));
				}
				else
				{
					podcast.timeSeekBar.setProgress(seekPos);
					podcast.setCurrentTimeText("0:00");
				}
				
				if (podcast.audioService.isPlaying())
				{
					podcast.timeSeekBar.postDelayed(podcast.progressUpdater, 1000);
				}
			}
			else
			{
				// With no seek bar, the playback controls are refreshed instead and nothing is
				// reposted.
				podcast.updatePlaybackControls();
			}
		}
	}
}
