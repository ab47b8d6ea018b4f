/*
 * Blinks the podcast screen's current-time view by showing or hiding it from a shared flag and
 * flipping that flag on every run.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class BlinkIndicatorRunnable2 implements Runnable
{
	final Podcast9028 podcast;
	
	BlinkIndicatorRunnable2(Podcast9028 podcast)
	{
		this.podcast = podcast;
	}
	
	@Override
	public void run()
	{
		if (podcast.currentTimeView != null)
		{
			if (podcast.timeVisible)
			{
				podcast.currentTimeView.setVisibility(View.VISIBLE);
			}
			else
			{
				podcast.currentTimeView.setVisibility(View.INVISIBLE);
			}
			
			// Skipped when the view is null, so the next run picks up the same state.
			podcast.timeVisible = !podcast.timeVisible;
		}
	}
}
