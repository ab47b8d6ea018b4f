package com.mivorio.dev232445.app282492;

import android.content.DialogInterface;

final class PlaybackDismissListener implements DialogInterface.OnClickListener
{
	final Podcast9027 podcast;
	
	PlaybackDismissListener(Podcast9027 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		podcast.showingTrackInfo = false;
	}
}
