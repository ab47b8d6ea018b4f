package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;

// The episode screen of podcast 9031: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9031_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		return Podcast9031_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9031;
	}

	@Override
	String getPodcastName()
	{
		return "Podcast9031";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		return new Podcast9031_Episode$AudioServiceReceiver(this);
	}

	@Override
	BroadcastReceiver newFileDownloaderReceiver()
	{
		return new Podcast9031_Episode$FileDownloaderReceiver(this);
	}

	@Override
	BroadcastReceiver newAudioCacheServiceReceiver()
	{
		return new Podcast9031_Episode$AudioCacheServiceReceiver(this);
	}
}
