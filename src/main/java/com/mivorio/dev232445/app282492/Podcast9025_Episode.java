/*
 * Supplies Podcast9028_Episode with this podcast's playlist source, layout, name and three
 * broadcast receivers. The receivers turn broadcasts from the audio cache, the audio service and
 * the file downloader into screen updates. Most of them first compare a URI or file extra with
 * getCurrentUri() or isCurrentTrack() and ignore broadcasts about other episodes. They then set
 * the cache state, status text, download progress or seek bar and refresh the download items.
 */
package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

// The episode screen of podcast 9025: its manager's playlist, layout, name (theme and cache file) and receivers
public class Podcast9025_Episode extends Podcast9028_Episode
{
	@Override
	Playlist getManagerPlaylist()
	{
		return Podcast9025_PlaylistManager.getCurrentPlaylist();
	}

	@Override
	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9025;
	}

	@Override
	String getPodcastName()
	{
		// The LOADED branch below checks for this name followed by _cache.dat, so the two must
		// change together.
		return "Podcast9025";
	}

	@Override
	BroadcastReceiver newAudioServiceReceiver()
	{
		// Each of these factories builds a new receiver bound to this screen.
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
	 * Handles audio cache broadcasts. Apart from LOADED, each branch reads a URI or file extra and
	 * does nothing when it is null, empty or about a different episode.
	 */
	class AudioCacheServiceReceiver extends BroadcastReceiver {

	    final com.mivorio.dev232445.app282492.Podcast9025_Episode episode;

	    AudioCacheServiceReceiver(Podcast9025_Episode episode) {
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        String action = intent.getAction();

	        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
	            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");

	            // Only the load of this podcast's own cache file refreshes the download items.
	            if (filename != null && filename.equals("Podcast9025_cache.dat")){
	                episode.updateDownloadItems();
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                // A download in progress refreshes the items only for the episode on screen.
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    episode.updateDownloadItems();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
	            // DOWNLOADED and ALREADY_IN_CACHE take the same path: the progress is hidden and
	            // the items refreshed before autoplay is decided.
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    episode.hideDownloadProgress();

	                    episode.updateDownloadItems();

	                    // AUTOPLAY defaults to false when the extra is missing, so only an
	                    // explicit true starts playback.
	                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);

	                    if (autoplay){
	                        Intent playIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);

	                        // The state is set on screen and saved as PLAYING before the service
	                        // starts with the current track index and player type 2.
	                        // AudioServiceReceiver requires that same type before it treats a
	                        // state change as this track's.
	                        episode.setCacheState(CacheState.PLAYING);
	                        episode.saveCacheState(uriString, CacheState.PLAYING);

	                        playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
	                        playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	                        episode.startAudioService(playIntent);
	                    } else {
	                        // Without autoplay, the file is recorded as DOWNLOADED both on screen
	                        // and in the saved state.
	                        episode.setCacheState(CacheState.DOWNLOADED);
	                        episode.saveCacheState(uriString, CacheState.DOWNLOADED);
	                    }
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    // A deleted file shows the deleted status, then a toast. The follow-up
	                    // runnable is posted 4500 ms later only when a handler exists, while the
	                    // toast appears either way.
	                    episode.setStatusText(context.getString(R.string.status_deleted));
	                    if (episode.handler != null)
	                        episode.handler.postDelayed(new EpisodeCacheReceiverRunnable(this), 4500);
	                    Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    // A cancel reported by the cache sets CANCELLED without hiding the
	                    // download progress; the FileDownloader's CANCELLED does hide it.
	                    episode.setCacheState(CacheState.CANCELLED);

	                    episode.updateDownloadItems();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    // With a non-empty message, the status text shows it and the cache state
	                    // stays as it was; only a missing or empty message sets ERROR.
	                    String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	                    if (message != null && message.length() > 0){
	                        episode.setStatusText(context.getString(R.string.error_message, message));
	                    } else {
	                        episode.setCacheState(CacheState.ERROR);
	                    }

	                    episode.updateDownloadItems();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
	            // Matched on the FILE extra instead of FROM_URI.
	            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");

	            if (file != null && file.length() > 0){
	                String url = episode.getCurrentUri();

	                if (file.equals(url)){
	                    String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");

	                    if (status != null){
	                        // STATUS must be a CacheState constant name; any other value makes
	                        // valueOf throw IllegalArgumentException.
	                        CacheState cacheState = CacheState.valueOf(status);

	                        episode.setCacheState(cacheState);

	                        episode.updateDownloadItems();
	                    }
	                }
	            }
	        }
	    }
	}

	/**
	 * Handles audio service broadcasts about playback state, position, track changes and errors
	 * for this screen.
	 */
	class AudioServiceReceiver extends BroadcastReceiver {

	    final com.mivorio.dev232445.app282492.Podcast9025_Episode episode;

	    AudioServiceReceiver(Podcast9025_Episode episode) {
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        String action = intent.getAction();

	        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){

	            String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
	            // A missing player type reads as 0, which never counts as this track.
	            int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
	            AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");

	            // All five conditions must hold: player type 2, a bound service, an item in the
	            // broadcast, the service's track index equal to currentTrack, and that item
	            // matching the service's current one. For example, a service at index 3 while the
	            // screen shows 2 stops the ticker, resets progress and shows the non-playing
	            // buttons.
	            boolean thisTrack = (playerType == 2 && episode.audioService != null && currentItem != null && episode.audioService.getCurrentTrackIndex() == episode.currentTrack && currentItem.isSame(episode.audioService.getCurrentItem()));

	            if (!thisTrack){
	                episode.stopTicker();

	                episode.resetProgress();
	                episode.setPlayingButtons(false);
	            } else {
	                // STATE must name a PlaybackState constant, since valueOf throws otherwise;
	                // updateGotoItem runs only on Playing.
	                episode.setPlaybackState(PlaybackState.valueOf(state));

	                if (PlaybackState.valueOf(state) == PlaybackState.Playing){
	                    episode.updateGotoItem();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){

	            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	            // Position updates for any other file are dropped before they touch the seek bar
	            // or the cache.
	            if (!episode.isCurrentTrack(file))
	                return;

	            // The position is in milliseconds, as formatTime reads it: 125000 gives 125 s,
	            // shown as 2:05.
	            int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

	            if (episode.getSeekBar() != null)
	            {
	                episode.seekBar.setProgress(seekPosition);
	                episode.setCurrentTime(FormatUtils.formatTime(seekPosition));
	            }

	            // The position is saved whenever a cache service exists, even without a seek bar.
	            if (episode.cacheService != null)
	                episode.cacheService.setSavedPosition(file, seekPosition);
	        }
	        else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
	        }
	        else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
	            // A missing index reads as -1 and is passed to loadTrack unless currentTrack is
	            // also -1; the index already shown reloads nothing.
	            int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);

	            if (trackIndex != episode.currentTrack){
	                episode.loadTrack(trackIndex);
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
	            // An error marks ERROR only while the service is bound.
	            if (episode.audioService != null){
	                episode.setCacheState(CacheState.ERROR);
	            }
	        }

	    }

	}

	class FileDownloaderReceiver extends BroadcastReceiver {

	    final com.mivorio.dev232445.app282492.Podcast9025_Episode episode;

	    FileDownloaderReceiver(Podcast9025_Episode episode) {
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        String action = intent.getAction();

	        if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    long bytesDownloaded = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
	                    long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);

	                    // A known total gives the x-of-y text and a progress bar in KiB; dividing
	                    // by 1024 before the int cast keeps sizes up to 2 TiB in range. For
	                    // example, 3145728 of 10485760 bytes shows 3.0 MB of 10.0 MB, with the
	                    // decimal mark following the locale, and sets 3072 of 10240. An unknown
	                    // total shows only the downloaded size.
	                    if (totalBytes > 0){
	                        episode.setStatusText(FormatUtils.formatProgress(context, bytesDownloaded, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
	                        episode.updateDownloadProgress((int) (bytesDownloaded / 1024), (int) (totalBytes / 1024));
	                    } else {
	                        episode.setStatusText(FormatUtils.formatProgress(context, bytesDownloaded, context.getString(R.string.downloading_x_bytesize)));
	                    }

	                    episode.updateDownloadItems();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    // Here the download progress is hidden along with setting CANCELLED.
	                    episode.setCacheState(CacheState.CANCELLED);
	                    episode.hideDownloadProgress();

	                    episode.updateDownloadItems();
	                }
	            }
	        }
	        else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)){
	            String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

	            if ((uriString != null) && (uriString.length() > 0)){
	                String url = episode.getCurrentUri();

	                if (uriString.equals(url)){
	                    // Handles the message as the cache ERROR branch does, but also hides the
	                    // download progress.
	                    String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	                    if (message != null && message.length() > 0){
	                        episode.setStatusText(context.getString(R.string.error_message, message));
	                    } else {
	                        episode.setCacheState(CacheState.ERROR);
	                    }

	                    episode.hideDownloadProgress();

	                    episode.updateDownloadItems();
	                }
	            }
	        }
	    }

	}
}
