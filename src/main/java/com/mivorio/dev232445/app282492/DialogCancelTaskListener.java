/*
 * When the loading dialog is cancelled, interrupts the pending track-info load, clears the
 * request, hides the progress indicator and removes the loading dialog. With no loader set it does
 * nothing.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogCancelTaskListener implements DialogInterface.OnCancelListener
{
	final Podcast9025 activity;
	
	DialogCancelTaskListener(Podcast9025 activity) 
	{
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (activity.trackInfoLoader != null) {
			activity.trackInfoLoader.cancel(true);
			activity.resetTrackInfoRequest();
			activity.hideProgress();
		   	activity.removeDialog(Podcast9025.DIALOG_LOADING_INFO);
		}
	}

}
