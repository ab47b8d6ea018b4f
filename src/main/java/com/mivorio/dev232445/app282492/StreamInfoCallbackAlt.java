package com.mivorio.dev232445.app282492;

final class StreamInfoCallbackAlt implements TrackInfoListener
{
	final Podcast9028 podcast;
	final AudioItem item;
	
	StreamInfoCallbackAlt(Podcast9028 podcast, AudioItem item)
	{
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void onInfoLoaded(TrackInfo info)
	{
		podcast.removeDialog(3);
		Podcast9028.clearTrackLoadState(podcast);
		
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
		
		Podcast9028.updateTrackInfoViews(podcast);
		
		podcast.showingTrackInfo = true;
		
		Podcast9028.resetTrackInfoDialog(podcast);
		podcast.showDialog(2);
	}
}
