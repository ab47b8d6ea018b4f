/*
 * Adapts the shared episode screen of Podcast9028_Episode to podcast 9029 by naming its playlist
 * source, layout and podcast name, and by creating three broadcast receivers for the audio cache,
 * the audio player and the file downloader. Each receiver holds the screen it was built for and
 * chooses a branch from the intent action. Cache and downloader branches other than the cache's
 * LOADED act only on broadcasts whose URI or file extra equals getCurrentUri(). They report back
 * through the screen's setters and refresh calls. When a finished or already-cached download
 * carries the autoplay flag, the cache receiver starts AudioService for the current track.
 */
package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

// The episode screen of podcast 9029: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9029_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		// Fetched from Podcast9029_PlaylistManager on each call, so the screen sees that manager's
		// current playlist rather than a stored one.
		return Podcast9029_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9029;
	}

	@Override
	String getPodcastName()
	{
		// The cache file name checked on LOADED uses the same prefix but is its own literal, so a
		// rename must touch both places.
		return "Podcast9029";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		// Returns a fresh receiver on each call; unregistering in Android needs that same
		// instance, so the caller has to keep it.
		return new AudioServiceReceiver(this);
	}

	@Override
	BroadcastReceiver newFileDownloaderReceiver()
	{
		return new FileDownloaderReceiver(this);
	}

	@Override
	BroadcastReceiver newAudioCacheServiceReceiver()
	{
		return new AudioCacheServiceReceiver(this);
	}

	/**
	 * Feeds audio-cache broadcasts into the screen; the work in each branch sits inside its guard,
	 * so broadcasts that fail the guard change nothing.
	 */
	class AudioCacheServiceReceiver extends BroadcastReceiver {
	    final Podcast9029_Episode episode;
	    /**
	     * The superclass constructor is called implicitly, and the screen reference is fixed from
	     * here on.
	     */
	    AudioCacheServiceReceiver(Podcast9029_Episode episode) { this.episode = episode; }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
	            String cacheName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
	            // This branch tests the cache file name, not a URI, so any load of this podcast's
	            // cache refreshes the items whatever episode is open.
	            if (cacheName != null && cacheName.equals("Podcast9029_cache.dat")) {
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            // A null, empty or foreign URI is ignored, so progress for another episode never
	            // changes this screen.
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
	                "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
	            // Finished downloads and files already in the cache share one path and end in the
	            // same state.
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                episode.hideDownloadProgress();
	                episode.updateDownloadItems();
	                // A missing AUTOPLAY extra reads as false and leads to the DOWNLOADED branch.
	                if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
	                    Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
	                            null, episode.getApplicationContext(), AudioService.class);
	                    // PLAYING is set on the screen and saved under the URI before the play
	                    // intent is sent.
	                    episode.setCacheState(CacheState.PLAYING);
	                    episode.saveCacheState(uri, CacheState.PLAYING);
	                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
	                    // The value 2 matches the player type that AudioServiceReceiver requires
	                    // before it applies STATE_CHANGED to this screen.
	                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	                    episode.startAudioService(audioIntent);
	                } else {
	                    // Without autoplay, the episode is left marked as DOWNLOADED, in memory
	                    // and in the saved state.
	                    episode.setCacheState(CacheState.DOWNLOADED);
	                    episode.saveCacheState(uri, CacheState.DOWNLOADED);
	                }
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                // The deleted status is shown. When a handler exists, a
	                // CacheStateUpdateRunnable for the screen runs after 4500 ms; the int delay
	                // widens to the long parameter. The toast appears in every case.
	                episode.setStatusText(context.getString(R.string.status_deleted));
	                if (episode.handler != null) {
	                    episode.handler.postDelayed(new CacheStateUpdateRunnable(episode), 4500);
	                }
	                Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted),
	                                       Toast.LENGTH_LONG).show();
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                // This sets CANCELLED and refreshes the items; the progress bar is not hidden
	                // in this receiver.
	                episode.setCacheState(CacheState.CANCELLED);
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	                // A non-empty message is shown through error_message and the cache state stays
	                // unchanged; otherwise the state becomes ERROR. Both paths refresh the items.
	                if (errorMessage != null && errorMessage.length() > 0) {
	                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
	                } else {
	                    episode.setCacheState(CacheState.ERROR);
	                }
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
	            // STATUS_CHANGE carries the episode in FILE rather than FROM_URI, and it is
	            // compared with getCurrentUri().
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
	                if (state != null) {
	                    // The status must be an exact CacheState constant name, or valueOf throws
	                    // IllegalArgumentException; a null status leaves everything as it is.
	                    CacheState cacheState = CacheState.valueOf(state);
	                    episode.setCacheState(cacheState);
	                    episode.updateDownloadItems();
	                }
	            }
	        }
	    }
	}

	/**
	 * Reflects player broadcasts on the screen: play state, position, track switches and errors.
	 */
	class AudioServiceReceiver extends BroadcastReceiver {
	    final Podcast9029_Episode episode;
	    AudioServiceReceiver(Podcast9029_Episode episode) { this.episode = episode; }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
	            String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
	            // Without a PLAYER_TYPE extra the value is 0, so thisTrack is false and the
	            // controls are reset.
	            int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
	            AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
	            boolean thisTrack = playerType == 2 &&
	                    episode.audioService != null &&
	                    currentItem != null && episode.audioService.getCurrentTrackIndex() == episode.currentTrack &&
	                    currentItem.isSame(episode.audioService.getCurrentItem());
	            if (thisTrack) {
	                episode.setPlaybackState(PlaybackState.valueOf(state));
	                if (PlaybackState.valueOf(state) == PlaybackState.Playing) {
	                    episode.updateGotoItem();
	                }
	            } else {
	                // Every state change that fails the thisTrack test puts ticker, progress and
	                // buttons back to idle on this screen.
	                episode.stopTicker();
	                episode.resetProgress();
	                episode.setPlayingButtons(false);
	            }
	        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
	            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	            // Whether the position belongs to this screen is decided by isCurrentTrack, not by
	            // getCurrentUri().
	            if (episode.isCurrentTrack(filename)) {
	                int pos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
	                // The null check goes through getSeekBar() while the write uses the seekBar
	                // field; the time text comes from the same position.
	                if (episode.getSeekBar() != null) {
	                    episode.seekBar.setProgress(pos);
	                    episode.setCurrentTime(FormatUtils.formatTime(pos));
	                }
	                // The position is saved per file even when no seek bar exists.
	                if (episode.cacheService != null) {
	                    episode.cacheService.setSavedPosition(filename, pos);
	                }
	            }
	        } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	            // The episode screen does not show the now-playing text.
	        } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
	            // A missing extra gives -1. Only an index different from currentTrack triggers
	            // loadTrack, so a broadcast for the track already shown reloads nothing.
	            int index = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
	            if (index != episode.currentTrack) {
	                episode.loadTrack(index);
	            }
	        } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
	            // Player errors mark ERROR only while a service reference is held.
	            if (episode.audioService != null) {
	                episode.setCacheState(CacheState.ERROR);
	            }
	        }
	    }
	}

	/**
	 * Shows download progress, cancellation and errors for the episode on screen.
	 */
	class FileDownloaderReceiver extends BroadcastReceiver {
	    final Podcast9029_Episode episode;
	    FileDownloaderReceiver(Podcast9029_Episode episode) { this.episode = episode; }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                long progress = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
	                long total = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);
	                // The bar is set only when a total is known, in kibibytes by integer division:
	                // 1,536,000 of 3,072,000 bytes becomes 1500 of 3000. A total of 0 or a missing
	                // total updates the text alone.
	                if (total > 0) {
	                    episode.setStatusText(FormatUtils.formatProgress(context, progress, total,
	                                                                     context.getString(R.string.downloading_x_of_y_bytesize)));
	                    episode.updateDownloadProgress((int) (progress / 1024), (int) (total / 1024));
	                } else {
	                    episode.setStatusText(FormatUtils.formatProgress(context, progress,
	                            context.getString(R.string.downloading_x_bytesize)));
	                }
	                // The items are refreshed on every progress tick for this URI.
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                episode.setCacheState(CacheState.CANCELLED);
	                // Here, unlike the cache receiver's cancel, the progress bar is hidden too.
	                episode.hideDownloadProgress();
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	                if (errorMessage != null && errorMessage.length() > 0) {
	                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
	                } else {
	                    episode.setCacheState(CacheState.ERROR);
	                }
	                // The progress bar is hidden whether the error carried a message or only set
	                // ERROR.
	                episode.hideDownloadProgress();
	                episode.updateDownloadItems();
	            }
	        }
	    }
	}
}
