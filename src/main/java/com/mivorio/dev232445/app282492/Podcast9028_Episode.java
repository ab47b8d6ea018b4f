/*
 * Drives a screen for one episode of a podcast playlist: it shows the episode's text, date, track
 * number, seek bar and play or pause buttons, and offers streaming, downloading, caching and
 * deleting of the audio. It binds to AudioService for playback and to AudioCacheService for cached
 * files, and learns about changes through three broadcast receivers registered in onStart and
 * removed in onStop. Most paths end in loadTrack, setPlaybackState, setCacheState and
 * updateDownloadItems, which read the shared fields playlist, currentTrack, audioService and
 * cacheService to redraw the screen. Views are looked up lazily and some are set back to null in
 * onStop, so each helper looks them up again after a restart.
 */
package com.mivorio.dev232445.app282492;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast9028_Episode extends SherlockActivity
{
	/**
	 * Shared by every instance of the screen; onCreate uses it only to get the "button_grid"
	 * resource id when it sets up the action bar.
	 */
	private static ResourceHelper resourceHelper = new ResourceHelper();

	/**
	 * Follows the audio service's broadcasts for the screen. Because it is an inner class, calls
	 * without the episode prefix, such as setPlaybackState or updateGotoItem, reach the same
	 * activity as the episode field.
	 */
	class AudioServiceReceiver extends BroadcastReceiver
	{
	    final Podcast9028_Episode episode;

	    public AudioServiceReceiver(Podcast9028_Episode episode) {
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action))
	        {
	            // Player type 2 is the value this screen puts into every PLAY and START intent.
	            // State from any other player type falls through to the reset branch.
	            String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
	            int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
	            AudioItem audioItem = (AudioItem) intent.getParcelableExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM");
	            // Only follow the state when the service plays this episode's current track
	            if (playerType == 2 && episode.playlist != null && audioItem != null
	                    && episode.playlist.getCurrentIndex() == episode.currentTrack
	                    && audioItem.isSame(episode.playlist.getCurrentItem())) {
	        		// valueOf needs the STATE extra to name a PlaybackState constant exactly, so a
	        		// missing or unknown state cannot be turned into a playback state.
	        		PlaybackState newState = PlaybackState.valueOf(state);
	        		setPlaybackState(newState);
	        		// Remember the position of a paused track
	        		if (newState == PlaybackState.Paused && playlist != null && playlist.isValidIndex(currentTrack))
	        			saveCacheState(getCurrentUri(), CacheState.PAUSED);
	                // Playing here means the service's current index equals currentTrack, so
	                // updateGotoItem works out that the go-to-track item must be hidden.
	                if (PlaybackState.valueOf(state) == PlaybackState.Playing) {
	                    episode.updateGotoItem();
	                }
	            } else {
	                // Another player, another track or a missing item: the screen is no longer the
	                // one playing, so it clears the progress, shows the play button and stops the
	                // time ticker.
	                episode.resetProgress();
	                episode.setPlayingButtons(false);
	                episode.stopTicker();
	            }
	        } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
	            // Positions are applied only when FILE equals the shown item's URI. The same
	            // position is stored as the saved position, so the track resumes there when it is
	            // opened again.
	            String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	            if (episode.isCurrentTrack(file)) {
	                int position = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
	                if (episode.getSeekBar() != null) {
	                    episode.seekBar.setProgress(position);
	                    episode.setCurrentTime(FormatUtils.formatTime(position));
	                }
	                if (episode.cacheService != null) {
	                    episode.cacheService.setSavedPosition(file, position);
	                }
	            }
	        } else if (!"com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	            if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
	                // TRACK_CHANGED moves the screen to the service's new index when it differs
	                // from the one shown. The goto item is refreshed in both cases.
	                int trackIndex = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", -1);
	                if (trackIndex != episode.currentTrack) {
	                    episode.loadTrack(trackIndex);
	                }
		        	updateGotoItem();
	            } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action) && episode.audioService != null) {
	                // An audio error is shown only while the service is bound; the buttons go back
	                // to play.
	                episode.setCacheState(CacheState.ERROR);
		        	setPlayingButtons(false);
	            }
	        }
	    }
	}

	/**
	 * Reports download progress, cancellation and errors for the shown item's URI on the status
	 * line and the progress bar.
	 */
	class FileDownloaderReceiver extends BroadcastReceiver
	{
	    final Podcast9028_Episode episode;

	    public FileDownloaderReceiver(Podcast9028_Episode episode) {
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	String action = intent.getAction();
		    if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS".equals(action))
		    {
	            // Each branch returns early when FROM_URI is missing, empty or names another item,
	            // so broadcasts about other downloads change nothing here.
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri == null) {
	                return;
	            }
	            if (uri.length() <= 0) {
	                return;
	            }
	            if (!uri.equals(episode.getCurrentUri())) {
	                return;
	            }
	            long progressBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES", 0);
	            long totalBytes = intent.getLongExtra("com.mivorio.dev232445.app282492.extra.TOTAL_BYTES", 0);
	            // Sizes are passed on in KiB as ints. For example, 512000 of 2048000 bytes becomes
	            // 500 of 2000, which keeps the bar visible because 500 is less than 2000.
	            if (totalBytes > 0) {
	                episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
	                episode.updateDownloadProgress((int) (progressBytes / 1024), (int) (totalBytes / 1024));
	            } else {
	                // When the total size is unknown (0 or less), only the bytes received so far
	                // are shown, and the progress bar is left as it was.
	                episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
	            }
	            episode.updateDownloadItems();
	        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri == null) {
	                return;
	            }
	            if (uri.length() <= 0) {
	                return;
	            }
	            if (!uri.equals(episode.getCurrentUri())) {
	                return;
	            }
	            episode.setCacheState(CacheState.CANCELLED);
	            episode.hideDownloadProgress();
	            episode.updateDownloadItems();
	        } else if ("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri == null) {
	                return;
	            }
	            if (uri.length() <= 0) {
	                return;
	            }
	            if (!uri.equals(episode.getCurrentUri())) {
	                return;
	            }
	            // A message, if there is one, is shown as the status text. Without one, the
	            // generic ERROR label of the cache state is shown.
	            String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	            if (errorMessage == null || errorMessage.length() <= 0) {
	                episode.setCacheState(CacheState.ERROR);
	            } else {
	                episode.setStatusText(context.getString(R.string.error_message, errorMessage));
	            }
	            episode.hideDownloadProgress();
	            episode.updateDownloadItems();
		    }
		    else
		    {
		    	// Downloaded
		    	hideDownloadProgress();
		    }
	    }
	}

	/**
	 * Mirrors AudioCacheService state changes for the shown item onto the status line and the menu
	 * items. When a download ends with autoplay, it starts playback.
	 */
	class AudioCacheServiceReceiver extends BroadcastReceiver
	{
	    final Podcast9028_Episode episode;

	    public AudioCacheServiceReceiver(Podcast9028_Episode episode) {
	        this.episode = episode;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	String action = intent.getAction();
	        if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
	            String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
	            // LOADED counts only for this podcast's cache file. That is the same
	            // "<name>_cache.dat" name passed to requestCache and startSave.
	            if (filename != null && filename.equals(getPodcastName() + "_cache.dat")) {
	                episode.updateDownloadItems();
	            }
	        } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING".equals(action)) {
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                episode.updateDownloadItems();
	            }
	        } else if (!"com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)
	                && !"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
	            if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
	                String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	                if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				    	// After a delete, the seek bar and download bar are cleared and a
				    	// "deleted" status is shown.
				    	resetProgress();
				    	hideDownloadProgress();
	                    episode.setStatusText(context.getString(R.string.status_deleted));
	                    if (episode.handler != null) {
	                        // About 4.5 seconds later a CacheStateUpdateRunnable runs for this
	                        // episode, and a toast confirms the deletion in the meantime.
	                        episode.handler.postDelayed(new CacheStateUpdateRunnable(episode), 4500L);
	                    }
	                    Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
	                }
	            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
	                String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	                if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				    	hideDownloadProgress();
	                    episode.setCacheState(CacheState.CANCELLED);
	                    episode.updateDownloadItems();
	                }
	            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
	                String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	                if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
				    	hideDownloadProgress();
	                    String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	                    if (errorMessage != null && errorMessage.length() > 0) {
	                        episode.setStatusText(context.getString(R.string.error_message, errorMessage));
	                    } else {
	                        episode.setCacheState(CacheState.ERROR);
	                    }
	                    episode.updateDownloadItems();
	                }
	            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
	                // STATUS_CHANGE carries its URI in FILE, not FROM_URI. STATUS must name a
	                // CacheState constant for valueOf to succeed.
	                String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILE");
	                if (file != null && file.length() > 0 && file.equals(episode.getCurrentUri())) {
	                    String status = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATUS");
	                    if (status != null) {
	                        CacheState cacheState = CacheState.valueOf(status);
	                        episode.setCacheState(cacheState);
	                        episode.updateDownloadItems();
	                    }
	                }
	            }
	        } else {
	            // Downloaded or already cached: either start playback right away or mark the track as downloaded
	            String uri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	            if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentUri())) {
	                episode.hideDownloadProgress();
	                episode.updateDownloadItems();
	                if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {
		    			// The resume point comes from the seek bar as it stands now. It is stored
		    			// as the saved position and also sent as SEEK_TO.
		    			int seekTo = getSeekPosition();
		    			// Set the initial seek position
		    			if (cacheService != null)
		    				cacheService.setSavedPosition(uri, seekTo);
	                    Intent playIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null,
	                            episode.getApplicationContext(), AudioService.class);
	                    episode.setCacheState(CacheState.PLAYING);
	                    episode.saveCacheState(uri, CacheState.PLAYING);
	                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", episode.currentTrack);
	                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
		    			playIntent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
			            // The PLAY intent is sent when the service is unbound, playing another
			            // index, or not playing this playlist. If this track is already playing,
			            // it is left alone. A bound service first gets this playlist so the index
			            // refers to it.
			            if (audioService == null
			            || (audioService.getCurrentTrackIndex() != currentTrack || !isPlaylistPlaying()))
			            {
			            	if (audioService != null)
			            		audioService.setPlaylist(playlist);
	                    	episode.startAudioService(playIntent);
			            }
	                } else {
	                    // Without autoplay the item is only marked DOWNLOADED, both on screen and
	                    // in the cache with the current player position.
	                    episode.setCacheState(CacheState.DOWNLOADED);
	                    episode.saveCacheState(uri, CacheState.DOWNLOADED);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Set when cacheConnection connects and cleared in onStop. The two flags keep onStart from
	 * binding a second time while a bind is bound or still pending.
	 */
	AudioCacheService cacheService;
	boolean cacheBound;
	private boolean cacheBindRequested;

	private BroadcastReceiver cacheReceiver;
	private BroadcastReceiver downloadReceiver;
	private BroadcastReceiver audioReceiver;
	
	/**
	 * Static, so it is shared by all instances. When false, onCreateContextMenu adds no download
	 * items and onPrepareOptionsMenu hides the download, cancel and delete items.
	 */
	static private boolean downloadEnabled = true;
	
	/**
	 * Found in onCreateOptionsMenu. They stay null until the menu is created, and every updater
	 * checks them for null first.
	 */
	private MenuItem gotoTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;

	/**
	 * Filled in through audioConnection and set back to null in onStop. Every use checks for null
	 * because binding is asynchronous.
	 */
	AudioService audioService;
	boolean audioBound;
	private boolean audioBindRequested;
	
	/**
	 * Resolved once in onCreate from this podcast's activity name. It picks the action bar title.
	 */
	int activityIndex = -1;
	Playlist playlist;		// Local playlist, taken from the playlist manager
	int currentTrack = -1;	// Can be different to playlist.index, but normally the same
	private boolean shareEnabled = false;
	private ImageView backgroundImage;
	private ImageButton pauseButton;
	private View buttonsView;
	/**
	 * Replaced from the preferences on each onStart. It decides whether an uncached remote item is
	 * streamed or downloaded before it plays.
	 */
	PlayMode playMode = PlayMode.STREAM;
	private ImageButton playButton;
	boolean timeVisible;
	private TextView totalTimeText;
	private TextView statusText;
	SeekBar seekBar;
	TextView currentTimeText;
	ProgressBar downloadProgress;
	/**
	 * Used only to post the delayed cache state refresh after a delete.
	 */
	final Handler handler = new Handler();

	// What differs per podcast: the playlist its manager holds, its layout, its name (theme and cache file) and its receivers
	Playlist getManagerPlaylist()
	{
		return Podcast9028_PlaylistManager.getCurrentPlaylist();
	}

	int getLayoutId()
	{
		return R.layout.podcast_episode_podcast9028;
	}

	String getPodcastName()
	{
		return "Podcast9028";
	}

	BroadcastReceiver newAudioServiceReceiver()
	{
		return new AudioServiceReceiver(this);
	}

	BroadcastReceiver newFileDownloaderReceiver()
	{
		return new FileDownloaderReceiver(this);
	}

	BroadcastReceiver newAudioCacheServiceReceiver()
	{
		return new AudioCacheServiceReceiver(this);
	}

	/**
	 * Updates only the current time text, and only while this screen's track is the service's
	 * active track. startTicker and stopTicker switch it on and off from the playback state.
	 */
	private EventDispatcher progressTicker = new EventDispatcher(new Runnable()
	{
		@Override
		public void run()
		{
			if (isCurrentTrackActive())
				setCurrentTime(FormatUtils.formatTime(audioService.getPosition()));
		}
	});
	
	final SeekBar getSeekBar()
	{
		// Looked up again after onStop, which sets the field to null.
		if (seekBar == null)
				seekBar = (SeekBar)findViewById(R.id.seekbar);
		return seekBar;
	}
	
	/**
	 * Prefers the cache's own record. For example, an item the cache marks DOWNLOADED shows
	 * DOWNLOADED even while playing, while an item with NONE, or no bound cache service, shows the
	 * audio state passed in.
	 */
	final CacheState resolveCacheState(String uri, CacheState currentAudioServiceState)
	{
		CacheState status = CacheState.NONE;
		if (cacheService != null)
			status = cacheService.getState(uri);
		if (status == CacheState.NONE)
			status = currentAudioServiceState;
		return status;
	}
	
	/**
	 * Redraws the whole screen for one playlist index. It does nothing when there is no playlist
	 * or no item at that index. currentTrack is set before any view work, so getCurrentUri and the
	 * later helpers refer to the new track.
	 */
	final void loadTrack(int index)
	{
		if (playlist == null)
			return;
		AudioItem item = playlist.getItem(index);
		if (item == null)
			return;
		currentTrack = index;
		
		String title = item.getTitle();
		String description = item.getDescription();
		String date = "";
		// Dates that parse are shown relative to now, to the minute and abbreviated. A date that
		// does not parse is shown as it was stored.
		if (item.getDate() != null && item.getDate().length() > 0)
		{
			Date dateTime = DateParser.parse(item.getDate());
			Date now = new Date();
			if (dateTime != null)
				date = DateUtils.getRelativeTimeSpanString(dateTime.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
			else
				date = item.getDate();
		}
		
		TextView text;
		text = (TextView)findViewById(R.id.title_text);
		if (text != null)
			text.setText(title);
	
		text = (TextView)findViewById(R.id.track_text);
		if (currentTrack != -1 && playlist != null)
		{
			// Track numbers are shown from 1. For example, index 0 in a playlist of 5 gives the
			// x_of_y text for 1 and 5.
			String trackText = getString(R.string.x_of_y, (currentTrack+1), playlist.size());
			if (text != null)
			{
				text.setText(trackText);
				text.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (text != null)
				text.setVisibility(View.GONE);
		}
	
		text = (TextView)findViewById(R.id.date_text);
		if (date != null && date.length() > 0)
		{
			if (text != null)
			{
				text.setText(date);
				text.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (text != null)
				text.setVisibility(View.GONE);
		}

		text = (TextView)findViewById(R.id.description_text);
		if (text != null)
		{
			// A missing description shows the no_description text, so the view never keeps an
			// earlier track's text.
			if (description != null)
				text.setText(description);
			else
				text.setText(getString(R.string.no_description));
		}

		TextView header;
		View artistLine;
		
		String artistText = "";
			
		header = (TextView)findViewById(R.id.artist_heading);
		artistLine = findViewById(R.id.artist_line);
		text = (TextView)findViewById(R.id.artist_text);
		if (artistText.length() > 0)
		{
			if (header != null)
				header.setVisibility(View.VISIBLE);
			if (artistLine != null)
				artistLine.setVisibility(View.VISIBLE);
			if (text != null)
			{
				text.setText(artistText);
				text.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (header != null)
				header.setVisibility(View.GONE);
			if (artistLine != null)
				artistLine.setVisibility(View.GONE);
			if (text != null)
				text.setVisibility(View.GONE);
		}

		// Show the cache state of this item
		updateCacheStatus(item.getUri());

		// Runs after the cache status, so a saved position greater than 0 moves the seek bar and
		// the time text to where listening stopped.
		updateProgressFromCache(item.getUri());
		
		// Durations are stored in seconds and the seek bar works in milliseconds. For example, 90
		// s gives a maximum of 90000. Items with no duration keep the previous total and maximum.
		if (item.getDurationSeconds() > 0)
		{
			setTotalTime(FormatUtils.formatTime(item.getDurationSeconds() * 1000));
			if (getSeekBar() != null)
			{
				seekBar.setMax(item.getDurationSeconds() * 1000);
			}
		}
		
		updateGotoItem();
		updateDownloadItems();
		
		// Applies the same per-state steps as setPlaybackState to the state the bound service
		// reports now.
		if (audioService != null)
		{
			setPlayingButtons(audioService.isPlaying());
			PlaybackState state = audioService.getPlaybackState();
			if (state == PlaybackState.Playing)
			{
    			updateSeekBar();
    			startTicker();
    			setCacheState(resolveCacheState(getCurrentUri(), CacheState.PLAYING));
			}
			else if (state == PlaybackState.Paused)
			{
    			stopTicker();
    			setCacheState(CacheState.PAUSED);
			}
			else if (state == PlaybackState.Stopped)
			{
    			resetProgress();
    			startTicker();
    			setCacheState(resolveCacheState(getCurrentUri(), CacheState.STOPPED));
			}
			else if (state == PlaybackState.Preparing)
			{
				// While preparing, the buffering text appears only for a remote item that is not
				// already in the cache.
				startTicker();
				String uri = "";
            	if (playlist != null)
            	{
            		AudioItem currentItem = playlist.getItem(currentTrack);
            		if (currentItem != null && currentItem.isRemote())
            		{
            			uri = currentItem.getUri();
            			if (cacheService == null || (cacheService != null && !cacheService.isCached(uri)))
            				setStatusText(getString(R.string.buffering));
            		}
            	}
			}
		}
		String label = "Podcast (" + ActionBarHelper.getAppTitle(Podcast9028_Episode.this, activityIndex) + ")";
	}
	
	/**
	 * startService runs on every call so the service keeps playing beyond the binding. The bind
	 * happens only once; an already bound service just gets its seek bar refreshed.
	 */
	final void startAudioService(Intent intent)
	{
    	startService(intent);
        if (!audioBound)
        {
        	audioBindRequested = true;
        	bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
        	updateSeekBar();
        }
	}
	
	/**
	 * Adds an item only when no item with that id is in the menu yet, so each id appears at most
	 * once.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int textId)
	{
		if (menu.findItem(id) == null)
			menu.add(Menu.NONE, id, Menu.NONE, textId);
	}

	final void updateDownloadProgress(int progress, int max)
	{
		if (downloadProgress == null)
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		if (downloadProgress != null)
		{
			// The bar stays visible while progress is below max and hides once they are equal, for
			// example at 2000 of 2000 KiB.
			downloadProgress.setMax(max);
			downloadProgress.setProgress(progress);
			downloadProgress.setVisibility(progress < max ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Buttons, ticker and status line all follow the new state. Playing and Stopped use
	 * resolveCacheState, so a cached item keeps its cache label, while Paused always shows PAUSED.
	 */
	final void setPlaybackState(PlaybackState state)
	{
		setPlayingButtons(state == PlaybackState.Playing);
		if (state == PlaybackState.Playing)
		{
			updateSeekBar();
			startTicker();
			setCacheState(resolveCacheState(getCurrentUri(), CacheState.PLAYING));
		}
		else if (state == PlaybackState.Paused)
		{
			stopTicker();
			setCacheState(CacheState.PAUSED);
		}
		else if (state == PlaybackState.Stopped)
		{
			resetProgress();
			startTicker();
			setCacheState(resolveCacheState(getCurrentUri(), CacheState.STOPPED));
		}
		else if (state == PlaybackState.Preparing)
		{
			startTicker();
			if (playlist != null)
			{
				AudioItem currentItem = playlist.getItem(currentTrack);
				if (currentItem != null && currentItem.isRemote() && (cacheService == null || !cacheService.isCached(currentItem.getUri())))
					setStatusText(getString(R.string.buffering));
			}
		}
	}

	// Stores the state of the item, with the player's position when there is one
	final void saveCacheState(String uri, CacheState state)
	{
		// Nothing is stored without a URI, a bound cache service and a playlist. With no audio
		// service the position is -1, and then only the state is stored.
		if (uri != null && cacheService != null && playlist != null)
		{
			int position;
			if (audioService != null)
				position = audioService.getPosition();
			else
				position = -1;
			if (position != -1)
				cacheService.putItemAt(uri, position, state);
			else
				cacheService.putItem(uri, state);
		}
	}

	final void setCacheState(CacheState state)
	{
		if (statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null)
		{
			// STOPPED and READY clear the status line; every other state shows its own label.
			if (state == CacheState.STOPPED
			|| state == CacheState.READY)
				statusText.setText("");
			else
				statusText.setText(state.getLabel(this));
		}
	}

	// Plays the current track: directly when local or cached, otherwise streamed or downloaded first depending on the mode
	final void playWithMode(PlayMode mode)
	{
		// Requires a playlist and a valid current index. Otherwise a play request does nothing.
		if (playlist == null || !playlist.isValidIndex(currentTrack))
			return;

		// The bound service gets this playlist and is told the play is user initiated before any
		// intent is sent, so TRACK_INDEX is read against this playlist.
		if (audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setUserInitiated(true);
		}
		
		AudioItem item = playlist.getItem(currentTrack);
		if (item == null)
			return;
	
		if (item.isLocal())
		{
			if (item.isLocal())
			{
				// Local item: just play
				Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
				intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", currentTrack);
				intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	            // The seek bar position goes out as SEEK_TO and is also saved in the cache, so the
	            // stored resume point matches where playback starts.
	            int seekTo = getSeekPosition();
	        	intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
	        	if (cacheService != null)
	        		cacheService.setSavedPosition(item.getUri(), seekTo);
				setCacheState(CacheState.PLAYING);
				startAudioService(intent);
			}
			else
			{
				// External item: just play
				Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
				intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", currentTrack);
				intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	            int seekTo = getSeekPosition();
	        	intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
	        	if (cacheService != null)
	        		cacheService.setSavedPosition(item.getUri(), seekTo);
				setCacheState(CacheState.PLAYING);
				startAudioService(intent);
			}
		}
		else if (item.isRemote())
		{
			// Remote items need the bound cache service, even to stream. Without it a toast
			// reports that the cache cannot be reached.
			if (cacheService != null)
			{
				if (cacheService.isCached(item.getUri()))
				{
					Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", currentTrack);
					intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
		            int seekTo = getSeekPosition();
		        	intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
					cacheService.setSavedPosition(item.getUri(), seekTo);
					
					// A cached item is labelled STREAMING only if the service is still streaming
					// this same track. Otherwise it is labelled PLAYING.
					if (audioService != null && isCurrentTrack(audioService.getCurrentUrl()) && audioService.isStreaming())
					{
						setCacheState(CacheState.STREAMING);
					}
					else
					{
						setCacheState(CacheState.PLAYING);
					}
					startAudioService(intent);
				}
				else if (mode == PlayMode.STREAM)
				{
					Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", currentTrack);
					intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
		            int seekTo = getSeekPosition();
		        	intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
					cacheService.setSavedPosition(item.getUri(), seekTo);

					// In stream mode the labels are reversed: PLAYING when the service already
					// streams this track, STREAMING for a new stream.
					if (audioService != null && isCurrentTrack(audioService.getCurrentUrl()) && audioService.isStreaming())
					{
						setCacheState(CacheState.PLAYING);
					}
					else
					{
						setCacheState(CacheState.STREAMING);
					}

					startAudioService(intent);
				}
				else
				{
					// Download needed before playing
					if (isDownloadable(item.getUri()))
					{
			            String url = item.getUri();
			            if (url != null && url.length() > 0)
			            {
			            	if (StorageUtils.isStorageWritable())
			            	{
								cacheService.setSavedPosition(item.getUri(), getSeekPosition());
			            		// A false result means the download did not start, and the user is
			            		// told with a toast.
			            		if (!cacheService.download(url, false, true))
			            			Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
			            	}
			            	else
			            	{
			                	Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
			            	}
			            }
					}
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * The play and pause buttons swap visibility. A click on the enclosing buttons view plays or
	 * pauses depending on the state set here.
	 */
	final void setPlayingButtons(boolean playing)
	{
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		
		if (buttonsView != null)
			buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
		if (playButton != null)
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		if (pauseButton != null)
			pauseButton.setVisibility(!playing ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Returns false without a bound cache service. Otherwise it returns true for any state other
	 * than QUEUED, DOWNLOADING, DOWNLOADED or PLAYING, for example NONE, ERROR or CANCELLED.
	 */
	private boolean isDownloadable(String uri)
	{
		boolean downloadable = false;
		if (cacheService != null)
		{
			CacheState state = cacheService.getState(uri);
			if (state != CacheState.QUEUED
			&& state != CacheState.DOWNLOADING
			&& state != CacheState.DOWNLOADED
			&& state != CacheState.PLAYING)
				downloadable = true;
		}
		return downloadable;
	}

	// True if the current playlist is playing
	final boolean isPlaylistPlaying()
	{
		// Only asks whether the service's current URL belongs to this playlist. The track shown
		// may still be a different one.
		if (audioService != null && playlist != null && playlist.indexOf(audioService.getCurrentUrl()) != -1)
			return true;
		return false;
	}

	/**
	 * Shows whether the cancel-download entries apply. It is false when no cache service is bound.
	 */
	private boolean isQueuedOrDownloading(String uri)
	{
		boolean queuedOrDownloading = false;
		if (cacheService != null)
		{
			CacheState state = cacheService.getState(uri);
			if (state == CacheState.QUEUED || state == CacheState.DOWNLOADING)
				queuedOrDownloading = true;
		}
		return queuedOrDownloading;
	}

	// True if the current track is the active track in the current playlist
	private boolean isCurrentTrackActive()
	{
		// Stricter than isPlaylistPlaying: the service's track index must also equal the track
		// shown.
		return (audioService != null
		&& playlist != null
		&& playlist.indexOf(audioService.getCurrentUrl()) != -1
		&& audioService.getCurrentTrackIndex() == currentTrack);
	}
	
	final boolean isCurrentTrack(String uri)
	{
		// Null and empty URIs never match, so the empty string that getCurrentUri returns with no
		// valid track matches nothing.
		return (uri != null && uri.length() > 0 && uri.equals(getCurrentUri()));
	}
	
	private View.OnClickListener playClickListener = new View.OnClickListener()
	{
        public void onClick(View v)
        {
			// Reads the mode field at click time, so a mode changed in the preferences applies
			// after the next onStart.
			playWithMode(playMode);
        }
    };
	
	private View.OnClickListener pauseClickListener = new View.OnClickListener()
	{
        public void onClick(View v)
        {
        	pausePlayback();
        }
    };
    
    final void pausePlayback()
	{
		// Pausing applies only when the service plays this very track. The cache records PAUSED
		// before the PAUSE intent goes out.
		if (audioService != null && playlist != null)
		{
			if (playlist.indexOf(audioService.getCurrentUrl()) != -1 && (audioService.getCurrentTrackIndex() == currentTrack))
			{
				if (cacheService != null)
					cacheService.putItem(getCurrentUri(), CacheState.PAUSED);
		    	
		    	Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.PAUSE", null, getApplicationContext(), AudioService.class);
		    	startService(intent);
			}
		}
	}
    
	private ServiceConnection audioConnection = new EpisodeAudioServiceConnection2(this);

    /**
     * On connect, asks the cache to load this podcast's cache file and reloads the shown track so
     * its cache state and saved position appear. On disconnect, clears the reference and both
     * flags.
     */
    private ServiceConnection cacheConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            cacheService = (AudioCacheService)((LocalBinder)service).getService();
            cacheService.requestCache(getPodcastName() + "_cache.dat");
            cacheBound = true;
            cacheBindRequested = false;
        
            // Refresh the track now that its cache state is known
			if (playlist != null && currentTrack != -1)
				loadTrack(currentTrack);
        }
    
        public void onServiceDisconnected(ComponentName className)
        {
            cacheService = null;
            cacheBound = false;
            cacheBindRequested = false;
        }
    };

	final void setStatusText(String text)
	{
		// Same lazy lookup as the other views. statusText is set back to null in onStop.
		if (statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null)
			statusText.setText(text);
	}

	final void hideDownloadProgress()
	{
		if (downloadProgress == null)
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		if (downloadProgress != null)
			downloadProgress.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed()
	{
		// LifecycleHelper is told first, then the activity finishes without the default back
		// handling.
		LifecycleHelper.onBackPressed(this);
		finish();
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		// The ids match those added in onCreateContextMenu: 11 download and play, 12 download, 13
		// cancel, 14 stream, 15 play, 16 pause, 17 stop, 18 rewind, 19 delete.
		switch (item.getItemId())
		{
			case 19:
				// Delete and download work even when the cache service is not bound, by sending
				// the matching action intent to AudioCacheService with FROM_URI instead.
				if (cacheService != null)
					cacheService.delete(getCurrentUri());
				else
				{
	            	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
	            	intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", getCurrentUri());
	            	startService(intent);
				}
				return true;
			case 11:
				if (cacheService != null)
					cacheService.download(getCurrentUri(), false, true);
				else
				{
	            	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	            	intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", getCurrentUri());
	            	intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
	            	startService(intent);
				}
				return true;
			case 12:
				if (cacheService != null)
					cacheService.download(getCurrentUri(), false, false);
				else
				{
	            	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	            	intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", getCurrentUri());
	            	intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
	            	startService(intent);
				}
				return true;
			case 13:
				// Cancel needs the bound cache service; without it the choice is consumed and
				// nothing happens.
				if (cacheService != null)
					cacheService.cancelDownload(getCurrentUri());
				return true;
			case 14:
				playWithMode(PlayMode.STREAM);
				return true;
			case 15:
				playWithMode(playMode);
				return true;
			case 16:
				if (isCurrentTrackActive())
					pausePlayback();
				return true;
			case 17:
				if (isPlaylistPlaying())
				{
	    	    	Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.STOP", null, getApplicationContext(), AudioService.class);
	    	    	startService(intent);
				}
				return true;
			case 18:
				if (isPlaylistPlaying())
				{
					// Rewind seeks the service to 0 and sets the playing item's saved position to
					// 0. The seek bar is reset only when that item is also the track shown.
					audioService.seekTo(0);
					if (cacheService != null && playlist != null)
					{
						AudioItem playingItem = playlist.getItem(playlist.indexOf(audioService.getCurrentUrl()));
						if (playingItem != null)
							cacheService.setSavedPosition(playingItem.getUri(), 0);
					}
    	    		if (getSeekBar() != null && isCurrentTrackActive())
    	    		{
    	    			seekBar.setProgress(0);
    	    			setCurrentTime("0:00");
    	    		}
				}
				return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds the layout and wires the buttons and context menus. A track is loaded here only when
	 * a playlist is already present; onStart loads it otherwise.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		TextView text;
		text = (TextView)findViewById(R.id.status_text);
		if (text != null)
		{
			// parseColor throws IllegalArgumentException for a bad colour string. The empty catch
			// keeps the layout's colour in that case.
			try
			{
				text.setTextColor(Color.parseColor("#bebebe"));
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
		{
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		if (buttonsView != null)
			registerForContextMenu(buttonsView);
        
		// The title comes from the app title at activityIndex when it is 0 or more, and from
		// app_name otherwise.
		if (activityIndex == -1)
			activityIndex = ActionBarHelper.resolveActivityIndex(this, "com.mivorio.dev232445.app282492." + getPodcastName());
		
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null)
    	{
    		ActionBarHelper.setupActionBar(actionBar, true, resourceHelper.getResourceId(this, "button_grid"));
    		if (activityIndex >= 0)
    			ActionBarHelper.setTitle(actionBar, ActionBarHelper.getAppTitle(this, activityIndex));
    		else
    			ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
    	}

		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null)
				frostingView.setBackgroundColor(0x7f333333);
		
		if (savedInstanceState != null)
		{
			// The track saved under "Track" in onSaveInstanceState is restored so the same episode
			// comes back.
			currentTrack = savedInstanceState.getInt("Track");
			if (playlist != null && currentTrack != -1)
				loadTrack(currentTrack);
		}
		// No track restored: load the one from the intent
		if (playlist != null && currentTrack == -1)
		{
			Intent intent = getIntent();
			if (intent != null)
			{
            	// A missing TRACK_INDEX extra gives -1, which loadTrack ignores when the playlist
            	// has no item there.
            	int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = getManagerPlaylist();
				loadTrack(trackIndex);
			}
		}

		LifecycleHelper.onCreate(this);
		
		// Makes the volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
        if (menu != null)
        {
        	menu.setHeaderTitle(R.string.audio_context_menu_title);
        	// Needs both the cache service and the playlist. For a remote, uncached item the menu
        	// offers download, cancel and stream choices; for others it offers play, pause and
        	// stop.
        	if (cacheService != null && playlist != null)
        	{
        		AudioItem item = playlist.getItem(currentTrack);
        		if (item != null && item.isRemote() && !cacheService.isCached(getCurrentUri()))
        		{
		        	if (downloadEnabled && isDownloadable(getCurrentUri()))
		            {
        				addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
        				addMenuItem(menu, 12, R.string.audio_context_menu_download);
		            }
		            if (isQueuedOrDownloading(getCurrentUri()))
		            {
        				addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
		            }
		            String url = getCurrentUri();
	            	boolean isStreamable = false;
	            	if (cacheService != null)
	            	{
	            		CacheState state = cacheService.getState(url);
		            	// Stream is offered only when the item is in none of these states. When
		            	// the cache service is not bound it is not offered.
		            	if (state == CacheState.STREAMING
		            	||  state == CacheState.DOWNLOADING
						||	state == CacheState.DOWNLOADED
		            	||	state == CacheState.PLAYING
		            	||	state == CacheState.PAUSED)
		            		isStreamable = false;
	            		else
		            		isStreamable = true;
	            	}
	            	if (isStreamable)
	            	{
        				addMenuItem(menu, 14, R.string.audio_context_menu_stream);
	            	}
        			if (isCurrentTrackActive() && (audioService.isPlaying()))
        				addMenuItem(menu, 16, R.string.audio_context_menu_pause);
        			if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
        				addMenuItem(menu, 17, R.string.audio_context_menu_stop);
	            }
        		else if (audioService != null)
        		{
        			if (!isCurrentTrackActive() || !audioService.isPlaying())
        				addMenuItem(menu, 15, R.string.audio_context_menu_play);
        			if (isCurrentTrackActive() && (audioService.isPlaying()))
        				addMenuItem(menu, 16, R.string.audio_context_menu_pause);
        			if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
        				addMenuItem(menu, 17, R.string.audio_context_menu_stop);
        		}
        		else if (!isCurrentTrackActive() || !audioService.isPlaying())
        		{
        			addMenuItem(menu, 15, R.string.audio_context_menu_play);
        		}
        		// Rewind appears only once the seek bar has moved past 0.
        		if (seekBar != null && seekBar.getProgress() > 0)
        			addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
        		
				if (cacheService.isCached(getCurrentUri()))
				{
        			addMenuItem(menu, 19, R.string.audio_context_menu_delete);
				}
        	}
        }
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
        switch (id)
        {
        	// Dialog 0 comes from DialogFactory; other ids go to the default handling.
        	case 0:
        		dialog = DialogFactory.create(this);
                break;
            
        	default :
        		dialog = super.onCreateDialog(id);
        }
        return dialog;
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		// The items are kept so updateGotoItem and updateDownloadItems can change them later
		// without a menu callback.
		gotoTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);
		// With sharing on, the share text is built from the current item. Its title gets a part in
		// parentheses when any of artist, album or date is present, followed by a space and the
		// item URI. Without a playlist, the activity title is used.
		if (shareEnabled)
		{
			MenuItem item = menu.findItem(R.id.share);
			if (item != null)
			{
				// Get the provider and hold onto it to set/change the share intent.
				ShareActionProvider mShareActionProvider = (ShareActionProvider)item.getActionProvider();
				mShareActionProvider.setShareHistoryFileName("share_history.xml");
				// Set the share intent of the share action provider.
				String text = "";
				String defText = getTitle().toString();
				if (playlist != null)
				{
					AudioItem audioItem = playlist.getItem(currentTrack);
					if (audioItem != null)
					{
						String title = audioItem.getTitle();
						String artist = audioItem.getArtist();
						String album = audioItem.getAlbum();
						String date = audioItem.getDate();
						boolean hasArtist = false;
						boolean hasAlbum = false;
						boolean hasDate = false;
						if (artist != null && artist.length() > 0)
							hasArtist = true;
						if (album != null && album.length() > 0)
							hasAlbum = true;
						if (date != null && date.length() > 0)
							hasDate = true;
						if (hasArtist || hasAlbum || hasDate)
						{
							title += " (";
							if (hasArtist)
							{
								title += artist;
								if (hasAlbum)
									title += ", " + album;
								if (hasDate)
								{
									Date dateTime = DateParser.parse(date);
									if (dateTime != null)
										title += ", " + DateUtils.formatDateTime(this, dateTime.getTime(), DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
								}
							}
							else if (hasAlbum)
							{
								title += album;
								if (hasDate)
								{
									Date dateTime = DateParser.parse(date);
									if (dateTime != null)
										title += ", " + DateUtils.formatDateTime(this, dateTime.getTime(), DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
								}
							}
							if (hasDate)
							{
								Date dateTime = DateParser.parse(date);
								if (dateTime != null)
									title += DateUtils.formatDateTime(this, dateTime.getTime(), DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
							}
							title += ")";
						}
						title += " ";
						text = title + audioItem.getUri();
					}
				}
				else
				{
					text = defText;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, text));
				mShareActionProvider.setShareIntent(intent);
			}
		}
		else
		{
        	// With sharing off, the share item is taken out of the menu entirely.
        	menu.removeItem(R.id.share);
		}
    	
    	// Adds the action bar's common items after this screen's own items.
    	ActionBarHelper.addCommonItems(inflater, menu, true);
        
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		// Clearing the image and background drawables lets the view give up its bitmaps with the
		// activity.
		if (backgroundImage != null)
        {
        	backgroundImage.setImageDrawable(null);
        	backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		if (intent != null)
		{
			// The new intent replaces the old one, so a later onStart reads its TRACK_INDEX. The
			// playlist changes only when the manager returns a non-null playlist.
			setIntent(intent);
			Playlist newPlaylist = getManagerPlaylist();
			if (newPlaylist != null)
				playlist = newPlaylist;
	    	int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
	    	if (trackIndex != -1)
				loadTrack(trackIndex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The options menu offers the same actions as the context menu. Download and delete again
		// fall back to service intents when the cache service is not bound.
		case R.id.cancel_download:
			if (cacheService != null)
				cacheService.cancelDownload(getCurrentUri());
			return true;
		case R.id.download:
			if (cacheService != null)
				cacheService.download(getCurrentUri(), false, false);
			else
			{
            	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
            	intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", getCurrentUri());
            	intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
            	startService(intent);
			}
			return true;
		case R.id.stop:
			if (isPlaylistPlaying())
			{
	    	    Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.STOP", null, getApplicationContext(), AudioService.class);
	    	    startService(intent);
			}
			return true;
		case R.id.delete:
			if (cacheService != null)
				cacheService.delete(getCurrentUri());
			else
			{
            	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
            	intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", getCurrentUri());
            	startService(intent);
			}
			return true;
		case R.id.goto_current_track:
		{
			if (playlist != null)
			{
				// Jumps to the track the playlist marks as current, or shows a toast when it has
				// none or there is no playlist.
				int newIndex = playlist.getCurrentIndex();
				if (newIndex != -1)
				{
					loadTrack(newIndex);
				}
				else
				{
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			return true;
		}
		case R.id.rewind:
			if (isPlaylistPlaying())
			{
				audioService.seekTo(0);
				if (cacheService != null && playlist != null)
				{
					AudioItem playingItem = playlist.getItem(playlist.indexOf(audioService.getCurrentUrl()));
					if (playingItem != null)
						cacheService.setSavedPosition(playingItem.getUri(), 0);
				}
	    		if (getSeekBar() != null && isCurrentTrackActive())
	    		{
	    			seekBar.setProgress(0);
	    			setCurrentTime("0:00");
	    		}
			}
			return true;
		case R.id.preferences:
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
			return true;
		}
		
		// If the action bar has handled the item, don't pass it up the chain. 
		if (ActionBarHelper.handleMenuItem(this, item))
			return true;

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		// LifecycleHelper's pause hooks run before the activity's own onPause.
		LifecycleHelper.beforePause();
		LifecycleHelper.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
	}

	// Populate the menu before showing it
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (gotoTrackItem != null)
		{
			// Go to track is shown when the service plays this playlist, the playlist has a
			// current index, and that index is not the one shown.
			if (playlist != null && audioService != null)
			{
				boolean playing = playlist.indexOf(audioService.getCurrentUrl()) != -1;
				int index = playlist.getCurrentIndex();
			    gotoTrackItem.setVisible(playing && index != -1 && index != currentTrack);
			}
			else
			{
			    gotoTrackItem.setVisible(false);
			}
		}
		// Without downloads enabled, a bound cache service and a playlist, all three download
		// items are hidden.
		if (!downloadEnabled || cacheService == null || playlist == null)
		{
			if (downloadItem != null)
				downloadItem.setVisible(false);
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(false);
			if (deleteItem != null)
				deleteItem.setVisible(false);
		}
		else
		{
			boolean canCache = false;
			String uri = getCurrentUri();
			AudioItem item = playlist.getItem(currentTrack);
    		// Only remote items can be cached, so local items never show download, cancel or
    		// delete.
    		if (item != null && item.isRemote())
    			canCache = true;
			if (downloadItem != null)
				downloadItem.setVisible(canCache && isDownloadable(uri));
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(canCache && isQueuedOrDownloading(uri));
			if (deleteItem != null)
				deleteItem.setVisible(canCache && cacheService.isCached(getCurrentUri()));
		}

		return super.onPrepareOptionsMenu(menu);
    }
	
	final int getSeekPosition()
	{
		// Returns the seek bar progress in milliseconds, or 0 when the layout has no seek bar.
		int seekPosition = 0;
        if (getSeekBar() != null)
        	seekPosition = seekBar.getProgress();
        else
        	seekPosition = 0;
        return seekPosition;
	}
	
	// Mainly to retrieve the saved cache status for the item
	final void updateCacheStatus(String newUri)
	{
		// Without a bound cache service the status line keeps whatever it showed before.
		if (cacheService != null)
		{
			CacheState status = cacheService.getState(newUri);
			setCacheState(status);
		}
	}
	
	final String getCurrentUri()
	{
		// Returns "" when there is no playlist or the index is out of range. Receivers and
		// isCurrentTrack skip empty URIs, so this never matches a broadcast.
		return (playlist != null && playlist.isValidIndex(currentTrack) ? playlist.getItem(currentTrack).getUri() : "");
	}

	final void updateProgressFromCache(String uri)
	{
		if (cacheService != null)
		{
			int seekPos = cacheService.getSavedPosition(uri);
			// Only positions above 0 are applied, so a track with no saved position keeps the seek
			// bar where loadTrack or resetProgress left it.
			if (seekPos > 0)
			{
				if (getSeekBar() != null)
				{
					seekBar.setProgress(seekPos);
					setCurrentTime(FormatUtils.formatTime(seekPos));
				}
			}
		}
	}

	// Shows the "Go to current track" menu item while another track of this playlist is active
	final void updateGotoItem()
	{
		boolean shouldBeVisible = false;
		if (gotoTrackItem != null)
		{
			boolean isVisible = gotoTrackItem.isVisible();
			// Is this playlist playing, but on another track?
			if (audioService != null && currentTrack != -1)
			{
				if (isPlaylistPlaying())
				{
					// Compares the playlist's current index with the track shown, so it becomes
					// visible while the user browses another episode of the playlist that is
					// playing.
					if (playlist != null && playlist.getCurrentIndex() != currentTrack)
						shouldBeVisible = true;
				}
			}
			// The item is changed and the menu invalidated only when visibility really changes,
			// which avoids rebuilding the menu on every broadcast.
			if (isVisible != shouldBeVisible)
			{
				gotoTrackItem.setVisible(shouldBeVisible);
				invalidateOptionsMenu();
			}
		}
	}
	
	private void setTotalTime(String newText)
	{
		if (totalTimeText == null)
			totalTimeText = (TextView)findViewById(R.id.time_total);
		if (totalTimeText != null)
			totalTimeText.setText(newText);
	}
	
	/**
	 * Keeps the three download items in step without waiting for onPrepareOptionsMenu. Unlike that
	 * method, cancel is shown here only for DOWNLOADING, not for QUEUED.
	 */
	final void updateDownloadItems()
	{
		if (cacheService != null && playlist != null)
		{
			boolean canCache = false;
			String uri = getCurrentUri();
			AudioItem item = playlist.getItem(currentTrack);
    		if (item != null && item.isRemote())
    			canCache = true;
			boolean visible;
			boolean invalidate = false;
			if (downloadItem != null)
			{
				visible = downloadItem.isVisible();
				boolean shouldBeVisible = (canCache && isDownloadable(uri));
				if (visible != shouldBeVisible)
				{
					downloadItem.setVisible(shouldBeVisible);
					invalidate = true;
				}
			}
        	if (cancelDownloadItem != null)
			{
				visible = cancelDownloadItem.isVisible();
				boolean shouldBeVisible = (canCache && (cacheService != null && cacheService.getState(uri) == CacheState.DOWNLOADING ? true : false));
				if (visible != shouldBeVisible)
				{
					cancelDownloadItem.setVisible(shouldBeVisible);
					invalidate = true;
				}
			}
			if (deleteItem != null)
			{
				visible = deleteItem.isVisible();
				boolean shouldBeVisible = (canCache && cacheService.isCached(getCurrentUri()));
				if (visible != shouldBeVisible)
				{
					deleteItem.setVisible(shouldBeVisible);
					invalidate = true;
				}
			}
        	if (invalidate)
    			invalidateOptionsMenu();
		}
		else
		{
			// Without a cache service or playlist, any visible download item is hidden. The menu
			// is invalidated only if one actually changed.
			boolean changed = false;
			if (downloadItem != null && downloadItem.isVisible())
			{
				downloadItem.setVisible(false);
				changed = true;
			}
        	if (cancelDownloadItem != null && cancelDownloadItem.isVisible())
			{
				cancelDownloadItem.setVisible(false);
				changed = true;
			}
        	if (deleteItem != null && deleteItem.isVisible())
			{
        		deleteItem.setVisible(false);
				changed = true;
			}
        	if (changed)
    			invalidateOptionsMenu();
		}
	}
	
	final void setCurrentTime(String timeText)
	{
		if (currentTimeText == null)
			currentTimeText = (TextView)findViewById(R.id.time_current);
		if (currentTimeText != null)
			currentTimeText.setText(timeText);
	}
	
    final void resetProgress()
	{
		// Clears to 0 and shows "0:00" whether or not the seek bar is found.
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setCurrentTime("0:00");
	}

    /**
     * Posted on the seek bar by updateSeekBar. Each run calls updateSeekBar, which posts it again
     * while playing, so the bar refreshes about once a second.
     */
    final Runnable progressUpdater = new Runnable()
    {
    	@Override
    	public void run()
    	{
        	updateSeekBar();
    	}
    };

    // Makes seek bar and current time consistent with the AudioService and current track
    final void updateSeekBar()
	{
		// Looked up on every call, so the method also restores the field after onStop has set it
		// to null.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
    	if (seekBar != null && audioService != null)
    	{
			boolean isTrackActive = (playlist != null && playlist.indexOf(audioService.getCurrentUrl()) != -1 && (audioService.getCurrentTrackIndex() == currentTrack));
        	// Live values are used only when the service is ready and this screen's track is its
        	// active track. Otherwise the bar shows the saved position from the cache.
        	if (audioService.isReady() && isTrackActive)
        	{
            	seekBar.setMax(audioService.getDuration());
    			int progress = audioService.getPosition();
    			if (progress > 0)
    			{
        			seekBar.setProgress(progress);
    				setCurrentTime(FormatUtils.formatTime(progress));
    			}
    			else
    			{
        			seekBar.setProgress(0);
    				setCurrentTime("0:00");
    			}
        		int duration = audioService.getDuration();
        		if (duration > 0)
        			setTotalTime(FormatUtils.formatTime(duration));
        		else
        			setTotalTime("0:00");
        		// The next refresh is scheduled only while playing. Pausing, stopping or switching
        		// tracks ends the one-second chain after its next run.
        		if (audioService.isPlaying())
        			seekBar.postDelayed(progressUpdater, 1000);
        	}
        	else
        	{
        		AudioItem item = null;
        		if (playlist != null)
        			item = playlist.getItem(currentTrack);
        		if (cacheService != null && item != null)
        		{
        			int seekPos = cacheService.getSavedPosition(item.getUri());
        			if (seekPos > 0)
        			{
        				seekBar.setProgress(seekPos);
        				setCurrentTime(FormatUtils.formatTime(seekPos));
        			}
        			else
        			{
        				seekBar.setProgress(0);
        				setCurrentTime("0:00");
        			}
        		}
        		else
        		{
    				// Without a cache service or item, only the bar is reset; the time text keeps
    				// its value.
    				seekBar.setProgress(0);
        		}
        	}
	        // A new listener replaces the old one on each call. Only user drags seek, and only
	        // while the service is ready and playing this screen's track, so dragging on another
	        // track just moves the bar.
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
				    if (fromUser)
				    {
				    	if (audioService != null
				    	&& audioService.isReady()
				        && playlist != null && playlist.indexOf(audioService.getCurrentUrl()) != -1
				        && (audioService.getCurrentTrackIndex() == currentTrack))
				    	{
				    		setCurrentTime(FormatUtils.formatTime(progress));
				    		audioService.seekTo(progress);
				    	}
				    }
				}
	
				public void onStartTrackingTouch(SeekBar seekBar){}
				public void onStopTrackingTouch(SeekBar seekBar){}
			});
	        
	    	// The pause button appears only when the service plays and this track is the active
	    	// one.
	    	setPlayingButtons(audioService.isPlaying() && isTrackActive);
    	}
	}
    
    final void stopTicker()
    {
    	if (progressTicker != null)
    		progressTicker.stop();
    }
    
    final void startTicker()
    {
    	// The ticker starts only once the current time view has been found by setCurrentTime, so
    	// it cannot start before the first time text is set.
    	if (!(progressTicker != null && currentTimeText != null))
    		return;
		progressTicker.start();
    	currentTimeText.setVisibility(View.VISIBLE);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the shown index so onCreate can reload the same episode after the activity is
		// recreated.
		outState.putInt("Track", currentTrack);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		LifecycleHelper.onStart(this);
		// This is the static playlist, our local one starts null
		if (playlist == null)
		{
			// The playlist comes from the playlist manager on the first start. Later starts keep
			// the one already held, unless onNewIntent replaced it.
			playlist = getManagerPlaylist();
		}
		if (playlist != null)
		{
			// A remembered track is reloaded. Otherwise the intent's TRACK_INDEX is used, but only
			// when it is present.
			if (currentTrack != -1)
				loadTrack(currentTrack);
			else
			{
            	Intent intent = getIntent();
                if (intent != null)
                {
                	int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
                    if (trackIndex != -1)
                    	loadTrack(trackIndex);
                }
			}
		}
		
		// Get the latest Download mode
		playMode = PodcastPreferences.getPlayMode(this);
		
        // Both services are bound at most once per start. The pending flags stop a second bind
        // while the first connection has not arrived yet.
        if (!audioBound && !audioBindRequested)
        {
        	audioBindRequested = true;
        	Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, getApplicationContext(), AudioService.class);
        	intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
        	bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (!cacheBound && !cacheBindRequested)
        {
        	cacheBindRequested = true;
        	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
        	bindService(intent, cacheConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null, and onStop unregisters it and
        // nulls the field. A start therefore never registers a receiver twice.
        if (audioReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = newAudioServiceReceiver();
			if (audioReceiver != null)
				registerReceiver(audioReceiver, intentFilter);
		}
        if (downloadReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS");
			intentFilter.addAction("com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloadReceiver = newFileDownloaderReceiver();
			if (downloadReceiver != null)
				registerReceiver(downloadReceiver, intentFilter);
		}
        if (cacheReceiver == null)
		{
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADING");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = newAudioCacheServiceReceiver();
			if (cacheReceiver != null)
				registerReceiver(cacheReceiver, intentFilter);
		}
		
		// Update Seek Bar to Audio Service playing state
        updateSeekBar();
	}
	
	@Override
	protected void onStop()
	{	
		super.onStop();
        
		// Asks the cache to save this podcast's cache file, by direct call when bound or by a
		// SAVE_CACHE intent otherwise. This keeps states and saved positions after the screen
		// stops.
		if (cacheService != null)
			cacheService.startSave(getPodcastName() + "_cache.dat");
		else
		{
			Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.SAVE_CACHE", null, getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev232445.app282492.extra.FILENAME", getPodcastName() + "_cache.dat");
			startService(intent);
		}
		
		// Unbinds even when the bind was only requested, then clears the flags and references so
		// onStart binds afresh.
		if (audioBound || audioBindRequested)
		{
			unbindService(audioConnection);
            audioBound = false;
            audioBindRequested = false;
            audioService = null;
		}
		if (cacheBound || cacheBindRequested)
		{
			unbindService(cacheConnection);
			cacheBound = false;
			cacheBindRequested = false;
			cacheService = null;
		}

		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (downloadReceiver != null)
		{
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		
		// These views are looked up again by the lazy helpers, and updateSeekBar looks up the seek
		// bar on each call.
		statusText = null;
		seekBar = null;

		LifecycleHelper.onStop();
	}
}
