package com.mivorio.dev232445.app282492;

import android.widget.ScrollView;

// Scrolls the track info dialog back to where it was (trackInfoScrollY, 0 for new info)
final class ScrollToTopRunnable implements Runnable {
    final Podcast9029 podcast;
    final ScrollView scrollView;

    ScrollToTopRunnable(Podcast9029 podcast, ScrollView scrollView) {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    public final void run() {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
