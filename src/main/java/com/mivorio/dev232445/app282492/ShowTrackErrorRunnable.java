/*
 * Removes the track-info loading dialog and shows a long toast saying track info could not be
 * fetched.
 */
package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class ShowTrackErrorRunnable implements Runnable
{
	final Podcast9027 podcast;
	
	ShowTrackErrorRunnable(Podcast9027 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void run()
	{
		podcast.removeDialog(Podcast9027.DIALOG_GETTRACKINFO);
		Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
