/*
 * Clears the activity's showingTrackInfo flag when its dialog is cancelled, undoing the flag
 * TrackInfoRunnable sets just before it shows the track info dialog.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final Podcast9025 activity;
	
	DialogCancelListener(Podcast9025 activity)
	{
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}

}
