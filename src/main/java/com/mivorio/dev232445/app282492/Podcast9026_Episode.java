/*
 * Adapts the shared episode screen of Podcast9028_Episode to podcast 9026 by supplying its
 * playlist, layout and name, and by building three broadcast receivers that keep the screen in
 * step with the audio cache, the audio player and the file downloader. Each receiver holds the
 * screen it was built for, and its onReceive picks a branch by the intent action. Every cache and
 * downloader branch except the cache's LOADED drops the broadcast unless its URI or file extra
 * equals the screen's getCurrentUri(), so news about other episodes leaves this screen alone.
 * Matching broadcasts are written back through the screen's own methods, such as setCacheState,
 * setStatusText and updateDownloadItems. The cache receiver can also start AudioService when a
 * finished download carries the autoplay flag.
 */
package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

// The episode screen of podcast 9026: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9026_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		// Asks Podcast9026_PlaylistManager at call time, so the result is whatever playlist that
		// manager holds at that moment; no playlist is kept in this class.
		return Podcast9026_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9026;
	}

	@Override
	String getPodcastName()
	{
		// A fixed literal; the cache file name that AudioCacheServiceReceiver matches on LOADED is
		// a separate literal with the same prefix, so a rename has to edit both.
		return "Podcast9026";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		// Each call builds a new receiver bound to this screen and keeps no reference to it;
		// Android unregisters a receiver only by the same instance it registered, so the caller
		// has to hold on to this object.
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
	 * Turns audio-cache broadcasts into screen updates; each branch ends in a return, so at most
	 * one action is handled per broadcast.
	 */
	class AudioCacheServiceReceiver
	        extends BroadcastReceiver {
	    /**
	     * The screen every branch updates, set once in the constructor.
	     */
	    final Podcast9026_Episode episode;

	    AudioCacheServiceReceiver(Podcast9026_Episode episode) {
	        super();
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // LOADED is matched on the cache file name rather than a URI, so a load of this
	        // podcast's cache refreshes the download items whichever episode is showing.
	        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
	            String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
	            if ((fileName == null) || (!fileName.equals("Podcast9026_cache.dat"))) return;
	            episode.updateDownloadItems();
	            return;
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
	            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            // A null, empty or different URI returns at once; for example, a DOWNLOADING
	            // broadcast for episode B is ignored while the screen shows episode A.
	            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
	            episode.updateDownloadItems();
	            return;
	        } else if (("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)) || ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))) {
	            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
	            episode.hideDownloadProgress();
	            episode.updateDownloadItems();
	            // A missing AUTOPLAY extra counts as false and leads to the DOWNLOADED path below.
	            if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
	                Intent playIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
	                // The PLAYING state is set on the screen and saved under fromUri before the
	                // play intent is sent.
	                episode.setCacheState(CacheState.PLAYING);
	                episode.saveCacheState(fromUri, CacheState.PLAYING);
	                playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
	                // PLAYER_TYPE 2 is the same value that AudioServiceReceiver requires in
	                // STATE_CHANGED, so later state broadcasts about this track pass its filter.
	                playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	                episode.startAudioService(playIntent);
	                return;
	            }
	            // Without autoplay, the download ends as DOWNLOADED, both on screen and in the
	            // state saved for fromUri.
	            episode.setCacheState(CacheState.DOWNLOADED);
	            episode.saveCacheState(fromUri, CacheState.DOWNLOADED);
	            return;
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
	            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
	            // The deleted status is shown first; if the screen has a handler, a
	            // CacheReceiverRunnable runs 4500 ms (4.5 s) later. The toast is shown whether or
	            // not a handler exists.
	            episode.setStatusText(context.getString(R.string.status_deleted));
	            if (episode.handler != null) {
	                episode.handler.postDelayed(new CacheReceiverRunnable(this), 4500L);
	            }
	            Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
	            return;
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
	            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
	            // A cancel reported by the cache sets CANCELLED and refreshes the items, but it
	            // does not call hideDownloadProgress here.
	            episode.setCacheState(CacheState.CANCELLED);
	            episode.updateDownloadItems();
	            return;
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
	            String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromUri == null) || (fromUri.length() <= 0) || (!fromUri.equals(episode.getCurrentUri()))) return;
	            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	            // A non-empty error message is shown through the error_message format and leaves
	            // the cache state as it is. A null or empty message sets ERROR instead. The
	            // download items are refreshed in both cases.
	            if ((errorMessage != null) && (errorMessage.length() > 0)) {
	                episode.setStatusText(context.getString(R.string.error_message, new Object[]{errorMessage}));
	            } else {
	                episode.setCacheState(CacheState.ERROR);
	            }
	            episode.updateDownloadItems();
	            return;
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
	            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	            // STATUS_CHANGE names the episode in the FILE extra, not FROM_URI, but it is
	            // compared with getCurrentUri() in the same way.
	            if ((file == null) || (file.length() <= 0) || (!file.equals(episode.getCurrentUri()))) return;
	            String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
	            if (status != null) {
	                // The status has to be the exact, case-sensitive name of a CacheState
	                // constant, because valueOf throws IllegalArgumentException on any other text.
	                // A null status skips the update.
	                CacheState cacheState = CacheState.valueOf(status);
	                episode.setCacheState(cacheState);
	                episode.updateDownloadItems();
	            }
	        }
	    }
	}

	/**
	 * Applies player broadcasts to this screen: playback state, seek position, track changes and
	 * player errors.
	 */
	class AudioServiceReceiver extends BroadcastReceiver {
	    final Podcast9026_Episode episode;

	    AudioServiceReceiver(Podcast9026_Episode episode) {
	        super();
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
	            String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
	            // A missing PLAYER_TYPE reads as 0, which fails the test for 2 below and leads to
	            // the reset branch.
	            int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
	            AudioItem currentItem = (AudioItem) intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
	            // only react when this episode's track is the one the player reports
	            if (playerType == 2 && episode.audioService != null && currentItem != null
	                    && episode.audioService.getCurrentTrackIndex() == episode.currentTrack
	                    && currentItem.isSame(episode.audioService.getCurrentItem())) {
	                episode.setPlaybackState(PlaybackState.valueOf(state));
	                if (PlaybackState.valueOf(state) == PlaybackState.Playing) {
	                    episode.updateGotoItem();
	                }
	            } else {
	                // Any state change about another player type, item or track stops the ticker,
	                // resets progress and shows the not-playing buttons on this screen.
	                episode.stopTicker();
	                episode.resetProgress();
	                episode.setPlayingButtons(false);
	            }
	        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
	            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	            // Whether the FILE extra belongs to this screen is decided by isCurrentTrack
	            // rather than by comparing it with getCurrentUri().
	            if (episode.isCurrentTrack(file)) {
	                int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
	                // The seek bar is checked through getSeekBar() but updated through the seekBar
	                // field; the displayed time is formatted from the same position value.
	                if (episode.getSeekBar() != null) {
	                    episode.seekBar.setProgress(seekPosition);
	                    episode.setCurrentTime(FormatUtils.formatTime(seekPosition));
	                }
	                // The position is saved for the file even when there is no seek bar, so it is
	                // kept while the UI is absent.
	                if (episode.cacheService != null) {
	                    episode.cacheService.setSavedPosition(file, seekPosition);
	                }
	            }
	        } else if (!"com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	            if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
	                // A missing index reads as -1. A track change that repeats the track already
	                // shown does not call loadTrack.
	                int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
	                if (trackIndex != episode.currentTrack) {
	                    episode.loadTrack(trackIndex);
	                }
	            } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action) && episode.audioService != null) {
	                episode.setCacheState(CacheState.ERROR);
	            }
	        }
	    }
	}

	/**
	 * Shows download progress, cancellation and errors for the episode that is currently shown.
	 */
	class FileDownloaderReceiver
	        extends BroadcastReceiver {
	    final Podcast9026_Episode episode;

	    FileDownloaderReceiver(Podcast9026_Episode episode) {
	        super();
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)) {
	            String fromURI = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromURI == null) || (fromURI.length() <= 0) || (!fromURI.equals(episode.getCurrentUri()))) return;
	            long progress = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0L);
	            long maxBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0L);
	            // The bar is updated only when the total is known, and it is given kibibytes
	            // through integer division. For example, 1,536,000 of 3,072,000 bytes gives 1500
	            // of 3000. With a total of 0 or no total extra, only the byte count is shown as
	            // text.
	            if (maxBytes > 0L) {
	                episode.setStatusText(FormatUtils.formatProgress(context, progress, maxBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
	                episode.updateDownloadProgress((int) (progress / 1024), (int) (maxBytes / 1024));
	            } else {
	                episode.setStatusText(FormatUtils.formatProgress(context, progress, context.getString(R.string.downloading_x_bytesize)));
	            }
	            // The download items are refreshed after every progress broadcast for this URI,
	            // whether or not the total is known.
	            episode.updateDownloadItems();
	            return;
	        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
	            String fromURI = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromURI == null) || (fromURI.length() <= 0) || (!fromURI.equals(episode.getCurrentUri()))) return;
	            // Unlike the cache receiver's cancel, this one also hides the progress bar.
	            episode.setCacheState(CacheState.CANCELLED);
	            episode.hideDownloadProgress();
	            episode.updateDownloadItems();
	        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
	            String fromURI = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if ((fromURI == null) || (fromURI.length() <= 0) || (!fromURI.equals(episode.getCurrentUri()))) return;
	            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	            if ((errorMessage != null) && (errorMessage.length() > 0)) {
	                episode.setStatusText(context.getString(R.string.error_message, new Object[]{errorMessage}));
	            } else {
	                episode.setCacheState(CacheState.ERROR);
	            }
	            // The progress bar is hidden whether the error came with a message or only set
	            // ERROR.
	            episode.hideDownloadProgress();
	            episode.updateDownloadItems();
	        }
	    }
	}
}
