/*
 * Scrolls the given view to horizontal offset 0 and the screen's trackInfoScrollY, reading that
 * field when run rather than when constructed.
 */
package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
    final Podcast9026 podcast;
    final ScrollView scrollView;
    ScrollToPositionRunnable(Podcast9026 podcast, ScrollView scrollView)
    {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    public final void run()
    {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
