package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;

// The episode screen of podcast 9026: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9026_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		return Podcast9026_PlaylistManager.getLoadedPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9026;
	}

	@Override
	String getPodcastName()
	{
		return "Podcast9026";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		return new Podcast9026_Episode$AudioServiceReceiver(this);
	}

	@Override
	BroadcastReceiver newFileDownloaderReceiver()
	{
		return new Podcast9026_Episode$FileDownloaderReceiver(this);
	}

	@Override
	BroadcastReceiver newAudioCacheServiceReceiver()
	{
		return new Podcast9026_Episode$AudioCacheServiceReceiver(this);
	}
}
