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
		if (episode.timeCurrentView != null) {
			if (episode.pendingFlag) {
				episode.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else {
				episode.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			
			episode.pendingFlag = !episode.pendingFlag;
		}
	}
}
