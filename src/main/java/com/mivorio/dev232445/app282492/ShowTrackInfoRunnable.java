/*
 * Shows track info built only from the item's title and description: the other fields are blanked,
 * the dialog is prepared and the display dialog is opened.
 */
package com.mivorio.dev232445.app282492;

final class ShowTrackInfoRunnable implements Runnable
{
	final Podcast9027 podcast;
	final AudioItem item;
	
	ShowTrackInfoRunnable(Podcast9027 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void run()
	{
		podcast.removeDialog(Podcast9027.DIALOG_GETTRACKINFO);
		podcast.hideRefreshProgress();
		
		// The request is reset before the fields are filled, so a new one can start while the
		// dialog shows.
		podcast.resetTrackInfoRequest();
		podcast.trackInfoTitle = item.getTitle();
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";
		podcast.trackInfoDescription = item.getDescription();
		
		// The fields must be filled before preparing, and preparing must come before the dialog is
		// shown.
		podcast.prepareTrackInfo();
		
		podcast.showingTrackInfo = true;
		
		podcast.showDialog(Podcast9027.DIALOG_DISPLAYTRACKINFO);
	}
}
