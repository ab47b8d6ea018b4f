/*
 * Flips the episode's current-time text between visible and invisible on each run by toggling
 * timeVisible, so posting it repeatedly makes the text blink. A null text view makes it a no-op.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class EpisodeBlinkRunnable implements Runnable
{
	final Podcast9025_Episode episode;
	
	EpisodeBlinkRunnable(Podcast9025_Episode episode)
	{
		this.episode = episode;
	}
	
	@Override
	public void run()
	{
		if (episode.currentTimeText != null) {
			if (episode.timeVisible) {
				episode.currentTimeText.setVisibility(View.VISIBLE);
			}
			else {
				episode.currentTimeText.setVisibility(View.INVISIBLE);
			}
			
			episode.timeVisible = !episode.timeVisible;
		}
	}
}
