/*
 * Click handler that pauses playback on the Podcast9025_Episode screen. The byte argument of the
 * visible constructor is ignored and only selects that constructor.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeActionClickListener implements View.OnClickListener 
{
	final Podcast9025_Episode episode;

	private EpisodeActionClickListener(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}

	EpisodeActionClickListener(Podcast9025_Episode episode, byte unused)
	{
		this(episode);
	}

	@Override
	public void onClick(View view)
	{
		episode.pausePlayback();
	}
}
