/*
 * Toggles the current-time view between visible and invisible on each run by flipping the
 * activity's timeVisible flag, and does nothing while the view is null.
 */
package com.mivorio.dev232445.app282492;

import android.view.View;

final class BlinkRunnable implements Runnable
{
	final Podcast9025 activity;
	
	BlinkRunnable(Podcast9025 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if (activity.timeCurrentView != null) {
			if (activity.timeVisible) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}

			activity.timeVisible = !activity.timeVisible;
		}
	}
}
