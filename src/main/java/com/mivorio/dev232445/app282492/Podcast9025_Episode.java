package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;

// The episode screen of podcast 9025: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9025_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		return Podcast9025_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9025;
	}

	@Override
	String getPodcastName()
	{
		return "Podcast9025";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		return new Podcast9025_Episode$AudioServiceReceiver(this);
	}

	@Override
	BroadcastReceiver newFileDownloaderReceiver()
	{
		return new Podcast9025_Episode$FileDownloaderReceiver(this);
	}

	@Override
	BroadcastReceiver newAudioCacheServiceReceiver()
	{
		return new Podcast9025_Episode$AudioCacheServiceReceiver(this);
	}
}
