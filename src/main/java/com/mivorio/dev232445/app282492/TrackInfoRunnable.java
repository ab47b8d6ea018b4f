/*
 * Closes a pending track info request and shows the track info dialog, filled from one audio
 * item's title and description.
 */
package com.mivorio.dev232445.app282492;

final class TrackInfoRunnable implements Runnable
{
	final Podcast9025 podcast;
	final AudioItem item;
	
	TrackInfoRunnable(Podcast9025 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}
	
	@Override
	public void run() {
		
		podcast.removeDialog(Podcast9025.DIALOG_LOADING_INFO);
		podcast.hideProgress();
		podcast.resetTrackInfoRequest();
		
		podcast.trackInfoTitle = item.getTitle();
		// Blank fields keep an earlier track's details from carrying over.
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = "";		
		podcast.trackInfoDescription = item.getDescription();
		
		// Fields are set before prepareTrackInfo, and the flag before showDialog; the dialog
		// listeners clear the flag.
		podcast.prepareTrackInfo();
		podcast.showingTrackInfo = true;
		podcast.showDialog(Podcast9025.DIALOG_TRACK_INFO);
	}
}
