/*
 * Clears the track-info showing flag when that dialog is cancelled.
 */
package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener
{
	final Podcast9027 podcast;
	
	DialogCancelListener3(Podcast9027 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		podcast.showingTrackInfo = false;
	}
}
