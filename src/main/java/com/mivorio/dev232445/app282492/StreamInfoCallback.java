package com.mivorio.dev232445.app282492;

final class StreamInfoCallback implements TrackInfoListener
{
	final Podcast9027 podcast;
	final AudioItem item;
	
	StreamInfoCallback(Podcast9027 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void onInfoLoaded(TrackInfo info)
	{
		podcast.removeDialog(3);
		Podcast9027.clearTrackLoadState(podcast);
		
		podcast.trackInfoTitle = item.getTitle();
		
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
		
		Podcast9027.updateTrackInfoViews(podcast);
		
		podcast.showingTrackInfo = true;
		Podcast9027.resetTrackInfoDialog(podcast);
		podcast.showDialog(2);
	}
}
