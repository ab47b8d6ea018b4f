/*
 * Scrolls the view to the activity's trackInfoScrollY, read at run time rather than at
 * construction, with x fixed at 0.
 */
package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable
{
	final Podcast9025 activity;
	final ScrollView scrollView;
	
	ScrollRunnable(Podcast9025 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
