package com.mivorio.dev232445.app282492;

final class EpisodeIndicatorBlinkRunnable implements Runnable {
    EpisodeIndicatorBlinkRunnable(Podcast9028_Episode episode) {
        super();
        this.episode = episode;
    }

    public final void run() {
        if(this.episode.currentTimeText != null) {
            if(this.episode.cacheFlag) {
                this.episode.currentTimeText.setVisibility(0);
            }
            else {
                this.episode.currentTimeText.setVisibility(4);
            }
            this.episode.cacheFlag = this.episode.cacheFlag ^ true;
        }
        return;
    }

    final Podcast9028_Episode episode;
}
