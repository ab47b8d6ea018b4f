/*
 * Binds the shared episode screen to podcast 9030: the overrides supply its playlist, layout and
 * name, and the factory methods build three broadcast receivers tied to this screen instance. Each
 * receiver reads the action and drops broadcasts about other episodes by comparing a URI or file
 * extra with getCurrentUri() or isCurrentTrack(). It then drives the episode's shared state and
 * view methods: cache state, status text, download progress, seek bar and buttons. The cache
 * receiver follows cache load, download, delete, cancel, error and status events, the audio
 * receiver follows playback, and the downloader receiver shows byte progress.
 */
package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

// The episode screen of podcast 9030: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9030_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		// Asks Podcast9030_PlaylistManager again on every call; nothing is cached here.
		return Podcast9030_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9030;
	}

	@Override
	String getPodcastName()
	{
		// The same name appears inside the cache file name that AudioCacheServiceReceiver matches
		// ("Podcast9030_cache.dat"), so change both together.
		return "Podcast9030";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		// Each call builds a new receiver holding this screen; the three factories work the same
		// way.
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
	 * Keeps the episode's cache state and download menu in step with the audio cache service;
	 * every branch except LOADED acts only for broadcasts about the current URI.
	 */
	class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		final Podcast9030_Episode episode;

		public AudioCacheServiceReceiver (Podcast9030_Episode episode)
		{
			this.episode = episode;
		}

		@Override
		public void onReceive (Context context, Intent intent)
		{
			String action = intent.getAction();
			// LOADED names a cache file, not an episode URI, so only this podcast's cache file
			// triggers a refresh; a missing name is ignored.
			if("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action))
			{
				String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
				if(file != null && file.equals("Podcast9030_cache.dat"))
				{
					this.episode.updateDownloadItems();
				}
			}
			else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				// Rule shared by the branches below: a missing or empty FROM_URI never matches,
				// even when getCurrentUri() is itself empty.
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					this.episode.updateDownloadItems();
				}
			}
			else if(("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action))
					|| ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)))
			{
				// A finished download and a file already in the cache end the same way: progress
				// hidden, menu refreshed, then the state becomes PLAYING or DOWNLOADED.
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					this.episode.hideDownloadProgress();
					this.episode.updateDownloadItems();

					// AUTOPLAY defaults to false, so playback starts only when the sender set it.
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
					if(autoPlay)
					{
						// The cache state is set and saved for fromUri before the service is
						// started; player type 2 is the value AudioServiceReceiver later requires
						// in STATE_CHANGED.
						Intent musicIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, this.episode.getApplicationContext(), AudioService.class);
						this.episode.setCacheState(CacheState.PLAYING);
						this.episode.saveCacheState(fromUri, CacheState.PLAYING);
						musicIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", this.episode.currentTrack);
						musicIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
						this.episode.startAudioService(musicIntent);
					}
					else
					{
						this.episode.setCacheState(CacheState.DOWNLOADED);
						this.episode.saveCacheState(fromUri, CacheState.DOWNLOADED);
					}
				}
			}
			else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					// The status text appears at once and CacheServiceReceiverRunnable runs 4.5
					// seconds later; without a handler nothing is posted, but the toast is shown
					// either way.
					this.episode.setStatusText(context.getString(R.string.status_deleted));
					if(this.episode.handler != null)
					{
						this.episode.handler.postDelayed(new CacheServiceReceiverRunnable(this), 4500L);
					}
					Toast.makeText(this.episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			}
			else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					// A cache-side cancel sets CANCELLED but, unlike the downloader's cancel,
					// leaves the progress display as it is.
					this.episode.setCacheState(CacheState.CANCELLED);
					this.episode.updateDownloadItems();
				}
			}
			else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
					// With a message the status text shows it and the cache state is left
					// unchanged; with none or an empty one the state becomes ERROR; the menu is
					// refreshed in both cases.
					if(errorMessage != null && errorMessage.length() > 0)
					{
						this.episode.setStatusText(context.getString(R.string.error_message, errorMessage));
					}
					else
					{
						this.episode.setCacheState(CacheState.ERROR);
					}
					this.episode.updateDownloadItems();
				}
			}
			else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action))
			{
				// This branch matches on the FILE extra, not FROM_URI.
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
					if(status != null)
					{
						// valueOf needs the exact name of a CacheState constant; the null check
						// covers only a missing extra.
						CacheState episodeStatus = CacheState.valueOf(status);
						this.episode.setCacheState(episodeStatus);
						this.episode.updateDownloadItems();
					}
				}
			}
		}
	}

	/**
	 * Follows AudioService broadcasts: playback state, position, track changes and player errors.
	 */
	class AudioServiceReceiver extends BroadcastReceiver
	{
		final Podcast9030_Episode episode;

		public AudioServiceReceiver (Podcast9030_Episode episode)
		{
			this.episode = episode;
		}

		@Override
		public void onReceive (Context context, Intent intent)
		{
			String action = intent.getAction();
			if("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action))
			{
				String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
				AudioItem item = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
				// The state is shown only when all five checks pass; any failure resets ticker,
				// progress and buttons. Example: currentTrack 3 while the service reports track 4
				// takes the reset path even if the item matches.
				if((playerType != 2)
						|| (this.episode.audioService == null)
						|| (item == null)
						|| (this.episode.audioService.getCurrentTrackIndex() != this.episode.currentTrack)
						|| (!item.isSame(this.episode.audioService.getCurrentItem())))
				{
					// The player is not on this episode's track
					this.episode.stopTicker();
					this.episode.resetProgress();
					this.episode.setPlayingButtons(false);
				}
				else
				{
					// STATE must be the exact name of a PlaybackState constant.
					this.episode.setPlaybackState(PlaybackState.valueOf(state));
					if(PlaybackState.valueOf(state) == PlaybackState.Playing)
					{
						// Only Playing refreshes the go-to item; other states just set the
						// playback state.
						this.episode.updateGotoItem();
					}
				}
			}
			else if("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action))
			{
				String fileOrUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
				// Position broadcasts are keyed by FILE and checked with isCurrentTrack rather
				// than getCurrentUri().
				if(this.episode.isCurrentTrack(fileOrUri))
				{
					// Update progress bar and elapsed time
					int currentPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
					if(this.episode.getSeekBar() != null)
					{
						this.episode.seekBar.setProgress(currentPosition);
						this.episode.setCurrentTime(FormatUtils.formatTime(currentPosition));
					}
					if(this.episode.cacheService != null)
					{
						// The position is saved in the cache service, under the broadcast's file
						// or URI, even when there is no seek bar.
						this.episode.cacheService.setSavedPosition(fileOrUri, currentPosition);
					}
				}
			}
			else if("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				// Now-playing text changes are ignored here
			}
			else if("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action))
			{
				// A missing extra gives -1, and loadTrack is called for any index other than
				// currentTrack, -1 included.
				int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
				if(trackIndex != this.episode.currentTrack)
				{
					this.episode.loadTrack(trackIndex);
				}
			}
			else if("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action))
			{
				// Player errors change the cache state only while audioService is bound.
				if(this.episode.audioService != null)
				{
					this.episode.setCacheState(CacheState.ERROR);
				}
			}
		}
	}

	/**
	 * Shows FileDownloader progress, cancellation and errors for the current URI.
	 */
	class FileDownloaderReceiver extends BroadcastReceiver
	{
		final Podcast9030_Episode episode;

		public FileDownloaderReceiver (Podcast9030_Episode episode)
		{
			this.episode = episode;
		}

		@Override
		public void onReceive (Context context, Intent intent)
		{
			String action = intent.getAction();
			if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					long progressBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
					long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);
					// The bar takes kilobytes (bytes / 1024, truncated) so long totals fit in int:
					// 5,242,880 of 10,485,760 bytes becomes 5120 of 10240. With a total of 0 only
					// the byte count text is shown and the bar is left as it is.
					if(totalBytes > 0)
					{
						this.episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
						this.episode.updateDownloadProgress((int) (progressBytes / 1024), (int) (totalBytes / 1024));
					}
					else
					{
						this.episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
					}
					this.episode.updateDownloadItems();
				}
			}
			else if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					// Unlike the cache service's cancel, this one also hides the progress display.
					this.episode.setCacheState(CacheState.CANCELLED);
					this.episode.hideDownloadProgress();
					this.episode.updateDownloadItems();
				}
			}
			else if("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action))
			{
				String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if(fromUri != null && fromUri.length() > 0 && fromUri.equals(this.episode.getCurrentUri()))
				{
					String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
					if(errorMessage != null && errorMessage.length() > 0)
					{
						this.episode.setStatusText(context.getString(R.string.error_message, errorMessage));
					}
					else
					{
						this.episode.setCacheState(CacheState.ERROR);
					}
					// Progress is hidden whether or not a message came with the error.
					this.episode.hideDownloadProgress();
					this.episode.updateDownloadItems();
				}
			}
		}
	}
}
