package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;

// The episode screen of podcast 9029: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9029_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		return Podcast9029_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9029;
	}

	@Override
	String getPodcastName()
	{
		return "Podcast9029";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		return new Podcast9029_Episode$AudioServiceReceiver(this);
	}

	@Override
	BroadcastReceiver newFileDownloaderReceiver()
	{
		return new Podcast9029_Episode$FileDownloaderReceiver(this);
	}

	@Override
	BroadcastReceiver newAudioCacheServiceReceiver()
	{
		return new Podcast9029_Episode$AudioCacheServiceReceiver(this);
	}
}
