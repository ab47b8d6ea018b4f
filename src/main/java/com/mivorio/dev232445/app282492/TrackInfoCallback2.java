/*
 * Receives fetched track info for the podcast screen, fills the dialog fields from it and the
 * item, then shows the track-info dialog.
 */
package com.mivorio.dev232445.app282492;

final class TrackInfoCallback2 implements TrackInfoListener
{
	final Podcast9027 podcast;
	final AudioItem item;
	
	TrackInfoCallback2(Podcast9027 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void onTrackInfo(TrackInfo info)
	{
		podcast.removeDialog(Podcast9027.DIALOG_GETTRACKINFO);
		podcast.hideRefreshProgress();
		
		podcast.trackInfoTitle = item.getTitle();
		
		// With no info, artist, album and year are blank; the title and description always come
		// from the item.
		if (info != null)
		{
			podcast.trackInfoArtist = info.getArtist();
			podcast.trackInfoAlbum = info.getAlbum();
			podcast.trackInfoYear = info.getYear();
		}
		else
		{
			podcast.trackInfoArtist = "";
			podcast.trackInfoAlbum = "";
			podcast.trackInfoYear = "";
		}
		
		podcast.trackInfoShoutcast = "";
		
		podcast.trackInfoDescription = item.getDescription();
		
		podcast.prepareTrackInfo();
		
		podcast.showingTrackInfo = true;
		// The request is cleared after the showing flag is set and before the dialog is opened.
		podcast.resetTrackInfoRequest();
		podcast.showDialog(Podcast9027.DIALOG_DISPLAYTRACKINFO);
	}
}
