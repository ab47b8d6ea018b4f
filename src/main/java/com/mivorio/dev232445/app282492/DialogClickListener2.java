/*
 * Clears the track-info showing flag when a dialog button is pressed.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener
{
	final Podcast9027 podcast;
	
	DialogClickListener2(Podcast9027 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		podcast.showingTrackInfo = false;
	}
}
