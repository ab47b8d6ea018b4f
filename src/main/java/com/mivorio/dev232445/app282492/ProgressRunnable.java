/*
 * Updates the seek bar and current-time label from the service position, and reposts
 * progressUpdater every 1000 ms while playing. It stops once the service is gone or playback
 * halts.
 */
package com.mivorio.dev232445.app282492;

final class ProgressRunnable implements Runnable
{
	final Podcast9025 activity;
	
	ProgressRunnable(Podcast9025 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if (activity.audioService == null) {
			return;
		}
		
		if (activity.seekBar != null) {
			
			int pos = activity.audioService.getPosition();
			// A position of -1 still goes to the seek bar but is shown as 0:00.
			if (pos != -1) {
				activity.seekBar.setProgress(pos);
				activity.setTimeCurrent(Podcast9025.formatTime(pos));
			}
			else {
				activity.seekBar.setProgress(pos);
				activity.setTimeCurrent("0:00");
			}
			
			if (activity.audioService.isPlaying()) {
				activity.seekBar.postDelayed(activity.progressUpdater, 1000);
			}
		}
	}
}
