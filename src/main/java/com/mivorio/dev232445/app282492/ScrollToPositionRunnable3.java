/*
 * Scrolls the given ScrollView to the vertical offset stored in the podcast's trackInfoScrollY,
 * with horizontal offset zero; the offset is read when run, not when constructed.
 */
package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3 implements Runnable {
    ScrollToPositionRunnable3(Podcast9028 podcast, ScrollView scrollView) {
        super();
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    public final void run() {
        this.scrollView.scrollTo(0, this.podcast.trackInfoScrollY);
        return;
    }

    final ScrollView scrollView;
    final Podcast9028 podcast;
}
