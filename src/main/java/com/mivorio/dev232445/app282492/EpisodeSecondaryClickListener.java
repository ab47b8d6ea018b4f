/*
 * Click handler that starts playback on the Podcast9025_Episode screen in its current playMode.
 * The byte constructor argument is ignored.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeSecondaryClickListener implements View.OnClickListener
{
	final Podcast9025_Episode episode;
	
	private EpisodeSecondaryClickListener(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}

	EpisodeSecondaryClickListener(Podcast9025_Episode episode, byte unused)
	{
		this(episode);
	}

	@Override
	public void onClick(View view)
	{
		episode.playWithMode(episode.playMode);
	}
}
