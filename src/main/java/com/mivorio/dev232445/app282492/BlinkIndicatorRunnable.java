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
		if (episode.blinkView != null)
		{
			if (episode.blinkVisible)
			{
				episode.blinkView.setVisibility(View.VISIBLE);
			}
			else
			{
				episode.blinkView.setVisibility(View.INVISIBLE);
			}
			
			episode.blinkVisible = !episode.blinkVisible;
		}
	}
}
