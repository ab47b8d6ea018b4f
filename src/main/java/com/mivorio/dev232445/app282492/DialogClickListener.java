/*
 * Clears the activity's showingTrackInfo flag on any button click in its dialog, whichever button
 * was pressed; DialogCancelListener covers the cancel path.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
	final Podcast9025 activity;
	
	DialogClickListener(Podcast9025 activity)
	{
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo = false;
	}

}
