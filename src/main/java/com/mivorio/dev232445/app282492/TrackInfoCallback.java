/*
 * Takes track tags for an item and closes the loading dialog. It fills the Podcast9025 track-info
 * fields, with artist, album and year blank when no info came back and no stream text. It then
 * marks the info as showing, clears the pending request and opens the track-info dialog.
 */
package com.mivorio.dev232445.app282492;

final class TrackInfoCallback implements TrackInfoListener
{
	final Podcast9025 podcast;
	final AudioItem item;
	
	TrackInfoCallback(Podcast9025 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void onTrackInfo(TrackInfo trackInfo) {
		
		podcast.removeDialog(Podcast9025.DIALOG_LOADING_INFO);
		podcast.hideProgress();
		
		podcast.trackInfoTitle = item.getTitle();
		if (trackInfo != null) {
			podcast.trackInfoArtist = trackInfo.getArtist();
			podcast.trackInfoAlbum = trackInfo.getAlbum();
			podcast.trackInfoYear = trackInfo.getYear();
		}
		else {			
			podcast.trackInfoArtist = "";
			podcast.trackInfoAlbum = "";
			podcast.trackInfoYear = "";
		}
		podcast.trackInfoShoutcast = "";		
		podcast.trackInfoDescription = item.getDescription();
		
		podcast.prepareTrackInfo();
		podcast.showingTrackInfo = true;
		podcast.resetTrackInfoRequest();
		podcast.showDialog(Podcast9025.DIALOG_TRACK_INFO);
	}
}
