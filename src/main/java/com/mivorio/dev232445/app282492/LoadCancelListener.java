/*
 * When the track-info loading dialog is cancelled, stops the running loader and clears the
 * request, spinner and dialog.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast9027 podcast;
	
	LoadCancelListener(Podcast9027 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// With no loader, nothing is done and the dialog is not removed here.
		if (podcast.trackInfoLoader != null)
		{
			podcast.trackInfoLoader.cancel(true);
			podcast.resetTrackInfoRequest();
			podcast.hideRefreshProgress();
			podcast.removeDialog(Podcast9027.DIALOG_GETTRACKINFO);
		}
	}
}
