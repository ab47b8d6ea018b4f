package com.mivorio.dev232445.app282492;

final class PlaylistBlinkRunnable implements Runnable {
    PlaylistBlinkRunnable(Podcast9029 podcast) {
        super();
        this.podcast = podcast;
    }

    public final void run() {
        if(this.podcast.currentTimeView != null) {
            if(this.podcast.pendingPlay) {
                this.podcast.currentTimeView.setVisibility(0);
            }
            else {
                this.podcast.currentTimeView.setVisibility(4);
            }
            this.podcast.pendingPlay = this.podcast.pendingPlay ^ true;
        }
        return;
    }

    final Podcast9029 podcast;
}
