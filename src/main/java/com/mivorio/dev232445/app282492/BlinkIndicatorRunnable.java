/*
 * Blinks the episode's current-time text: each run shows or hides it according to a shared flag
 * and then flips the flag, so repeated runs alternate.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class BlinkIndicatorRunnable implements Runnable
{
	final Podcast9027_Episode episode;
	
	BlinkIndicatorRunnable(Podcast9027_Episode episode)
	{
		this.episode = episode;
	}
	
	@Override
	public void run()
	{
		if (episode.currentTimeText != null)
		{
			if (episode.timeVisible)
			{
				episode.currentTimeText.setVisibility(View.VISIBLE);
			}
			else
			{
				episode.currentTimeText.setVisibility(View.INVISIBLE);
			}
			
			// Flipped only when the view exists; with no view the flag keeps its value.
			episode.timeVisible = !episode.timeVisible;
		}
	}
}
