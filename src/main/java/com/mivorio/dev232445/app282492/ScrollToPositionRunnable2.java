/*
 * Task that scrolls the given ScrollView back to the vertical offset saved in the podcast's
 * trackInfoScrollY, with the horizontal offset at 0.
 */
package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable
{
	final Podcast9027 podcast;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable2(Podcast9027 podcast, ScrollView scrollView)
	{
		this.podcast = podcast;
		this.scrollView = scrollView;
	}
	
	@Override
	public void run()
	{
		scrollView.scrollTo(0, podcast.trackInfoScrollY);
	}
}
