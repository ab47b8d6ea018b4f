/*
 * Receives fetched track info for the podcast list screen, fills the fields from it and the item,
 * and swaps dialog 3 for dialog 2.
 */
package com.mivorio.dev232445.app282492;

final class TrackInfoCallback3 implements TrackInfoListener
{
	final Podcast9028 podcast;
	final AudioItem item;
	
	TrackInfoCallback3(Podcast9028 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void onTrackInfo(TrackInfo info)
	{
		podcast.removeDialog(3);
		podcast.hideRefreshSpinner();
		
		podcast.trackInfoTitle = item.getTitle();
		
		// Null info leaves artist, album and year blank; title and description always come from
		// the item.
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
		
		// The request is cleared before the dialog is shown, so a later request can start.
		podcast.resetTrackInfoRequest();
		podcast.showDialog(2);
	}
}
