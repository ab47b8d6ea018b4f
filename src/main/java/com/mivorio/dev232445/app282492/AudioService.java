/*
 * Plays the tracks of a Playlist that a bound screen sets, with one AudioPlayer at a time. Play,
 * skip, previous and track completion all end in playCurrent. playCurrent records the track and
 * opens the source that getCurrentSource picks: a bundled asset under the playlist's folder, a
 * downloaded file from the bound cache service, or else the web address. setState mirrors each
 * state change into the playlist and sends it out as a STATE_CHANGED broadcast. The notification
 * keeps the service in the foreground while a track prepares or plays. Audio focus callbacks
 * pause, duck or resume the player, and live streams also get a status load scheduled on the
 * main-thread handler.
 */
package com.mivorio.dev232445.app282492;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;

// Plays the tracks of one playlist; the list and episode screens bind it and drive it with intents.
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioFocusCallback, ServiceConnection {

	// live streams: delays of the now-playing refresh and of the retries, by network speed
	static final long REFRESH_DELAY_FAST = 15000;
	static final long REFRESH_DELAY_SLOW = 30000;
	static final long MIN_DELAY_FAST = 5000;
	static final long MIN_DELAY_SLOW = 10000;
	static final long MAX_DELAY_FAST = 30000;
	static final long MAX_DELAY_SLOW = 60000;
	static final int RETRY_LIMIT_FAST = 10;
	static final int RETRY_LIMIT_SLOW = 5;

	/**
	 * Written only through setState, which mirrors it to the playlist and broadcasts it.
	 */
	PlaybackState playbackState = PlaybackState.Stopped;
	/**
	 * Null when no source is open. It is replaced on every play(String) and dropped by
	 * releasePlayer.
	 */
	AudioPlayer player;
	/**
	 * Starts without focus. requestAudioFocus and the focus callbacks change it, and startPlayer
	 * reads it to choose between holding the player paused, ducking and full volume.
	 */
	AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper;
	Playlist playlist;
	AudioItem currentItem;
	/**
	 * The live-stream item whose source is still opening; onPrepared clears it.
	 */
	AudioItem pendingSource;
	/**
	 * Retries of the current live stream. It is reset when a new track starts or when the user
	 * chooses one.
	 */
	int retryCount;
	/**
	 * Holds -1 when the current item is not from the playlist, as with a URL played through
	 * playUrl.
	 */
	private int currentIndex = -1;
	/**
	 * A position in ms to seek to when the player starts, or -1 for none. startPlayer consumes it.
	 */
	private int seekOnStart = -1;
	/**
	 * The source that was actually opened; isStreaming compares it with the item's URI.
	 */
	private String currentSource;
	/**
	 * A screen sets it before sending PLAY, and the next play(Intent) consumes it once.
	 */
	private boolean userInitiated;
	private boolean cacheEnabled;
	private CacheStore cache;
	/**
	 * Set only when a focus loss pauses a playing track. Regaining focus then resumes that track,
	 * while a pause the user asked for stays paused.
	 */
	private boolean resumeOnFocusGain;
	/**
	 * A main-looper handler, so scheduled loads and retries run on the service's main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private UrlLoadRunnable pendingLoad;
	private UrlPlayRunnable pendingPlay;

	/**
	 * Can be overridden; it is sent as PLAYER_TYPE with every STATE_CHANGED broadcast.
	 */
	int getServiceType() {
		return 2;
	}

	/**
	 * The id of the single notification. startForeground and notify both use it, so each replaces
	 * the other.
	 */
	int getNotificationType() {
		return 1;
	}

	public String getPlayAction() { return "com.mivorio.dev232445.app282492.audio.action.PLAY"; }
	public String getPauseAction() { return "com.mivorio.dev232445.app282492.audio.action.PAUSE"; }
	public String getStopAction() { return "com.mivorio.dev232445.app282492.audio.action.STOP"; }
	public String getNextAction() { return "com.mivorio.dev232445.app282492.audio.action.SKIP"; }
	public String getRewindAction() { return "com.mivorio.dev232445.app282492.audio.action.REWIND"; }
	public String getPreviousAction() { return "com.mivorio.dev232445.app282492.audio.action.PREVIOUS"; }

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		// The bind lasts for the service's lifetime; onDestroy unbinds it.
		bindService(new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, this, AudioCacheService.class), this, BIND_AUTO_CREATE);
	}

	// the cache service: a downloaded file plays instead of its web address
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Only a LocalBinder is accepted. Any other binder leaves cache null, so sources fall back
		// to the asset or the web address.
		if (binder instanceof LocalBinder) {
			cache = (CacheStore) ((LocalBinder) binder).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cache = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new LocalBinder that wraps this service.
		return new LocalBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an unknown action does nothing.
		if (intent != null) {
			String action = intent.getAction();
			if (getPlayAction().equals(action)) {
				play(intent);
			} else if (getPauseAction().equals(action)) {
				pause(true);
			} else if (getNextAction().equals(action)) {
				skip();
			} else if (getPreviousAction().equals(action)) {
				previous();
			} else if (getStopAction().equals(action)) {
				stop();
			} else if (getRewindAction().equals(action)) {
				rewind();
			} else if ("com.mivorio.dev232445.app282492.audio.action.URL".equals(action)) {
				playUrl(intent);
			}
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it, so
		// nothing reruns without a new intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Pending loads and retries are removed before the player is released, so none of them
		// fires on a destroyed service.
		clearPendingRefresh();
		handler.removeCallbacksAndMessages(null);
		releasePlayer();
		unbindService(this);
		super.onDestroy();
	}

	// hooks of the subclasses; AudioService tells the screens that the now-playing text changed
	protected void onPlaybackStarted() {
		sendBroadcast("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
	}

	protected void onPlaybackPaused() {
		sendBroadcast("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
	}

	protected void onPlaybackStopped() {
		sendBroadcast("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
	}

	// the track has ended: go on as the playlist's repeat and shuffle modes say, else stop
	protected void onPlaybackCompleted() {
		// The playlist's cursor is reset to the playing index first, because a screen may have
		// moved it; next(AUTOMATIC) then applies repeat and shuffle.
		if (playlist != null && playlist.isValidIndex(currentIndex)) {
			playlist.setCurrentIndex(currentIndex);
			if (playlist.next(AdvanceMode.AUTOMATIC)) {
				playCurrent(0);
				return;
			}
		}
		stop();
	}

	// the screens keep the position of each file (in the cache service) from this broadcast
	protected void savePosition(String url, long position) {
		Intent intent = new Intent("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev232445.app282492.extra.FILE", url);
		// The position is narrowed to int milliseconds.
		intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", (int) position);
		sendBroadcast(intent);
	}

	// the screens follow the current track from this broadcast
	protected void saveCurrentTrack(String url) {
		Intent intent = new Intent("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Sends -1 when the URL is not in the playlist, as with a URL played through playUrl.
		intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlist != null ? playlist.indexOf(url) : -1);
		sendBroadcast(intent);
	}

	// PLAY: extras TRACK_INDEX (index in the playlist), SEEK_TO (ms)
	void play(Intent intent) {
		// Without TRACK_INDEX the current index is used, so a bare PLAY resumes the current track,
		// or returns when there is none.
		int index = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", currentIndex);
		int seekTo = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", -1);
		if (userInitiated) {
			// a track the user chose starts the retries of a live stream afresh
			userInitiated = false;
			retryCount = 0;
			clearPendingRefresh();
		}
		// This check runs after the userInitiated reset, so even an invalid request consumes that
		// flag.
		if (playlist == null || !playlist.isValidIndex(index)) {
			return;
		}
		// Same index, same URL and an open track means resume or seek in place without reopening
		// the source. Example: paused on track 2, a PLAY with index 2 and SEEK_TO 30000 sets
		// seekOnStart, and startPlayer seeks to 30 s and starts.
		if (index == currentIndex && playlist.getItem(index).isSame(currentItem)
				&& (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused)) {
			seekOnStart = seekTo;
			requestAudioFocus();
			if (playbackState == PlaybackState.Paused) {
				setState(PlaybackState.Playing);
				updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
				onPlaybackStarted();
			}
			startPlayer();
			return;
		}
		playlist.setCurrentIndex(index);
		playCurrent(seekTo);
	}

	// plays the playlist's current track from seekTo ms (-1: from the start)
	private void playCurrent(int seekTo) {
		// Index and item are read back from the playlist, so the playlist's next, previous and
		// shuffle decide which track plays.
		currentIndex = playlist.getCurrentIndex();
		currentItem = playlist.getCurrentItem();
		pendingSource = currentItem.getTrackType().isLiveStream() ? currentItem : null;
		retryCount = 0;
		seekOnStart = seekTo;
		// The track broadcast goes out before the source opens, so screens move to the new track
		// even when opening fails.
		saveCurrentTrack(currentItem.getUri());
		play(getCurrentSource());
	}

	// opens a source for the current item and starts it once prepared
	void play(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Focus is requested before the old player is released; startPlayer later reads the
		// outcome.
		requestAudioFocus();
		releasePlayer();
		setSource(url);
		player = new AudioPlayer(this, this);
		boolean asset = currentItem != null && currentItem.isAsset();
		boolean liveStream = currentItem != null && currentItem.getTrackType().isLiveStream();
		// Preparing lets seekTo store a position for startPlayer while the source opens.
		setState(PlaybackState.Preparing);
		try {
			player.prepare(this, url, asset, liveStream);
			updateNotification(getTrackTitle());
		} catch (Exception e) {
			onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	// SOUNDBOARD/AUDIO URL: plays the URL given as the intent's data
	void playUrl(Intent intent) {
		String url = intent.getDataString();
		if (url == null) {
			return;
		}
		// A URL found in the playlist plays as that track. Any other URL plays as a one-off item,
		// named by its URL, with index -1.
		int index = playlist != null ? playlist.indexOf(url) : -1;
		if (index != -1) {
			playlist.setCurrentIndex(index);
			playCurrent(-1);
		} else {
			AudioItemBuilder item = new AudioItemBuilder();
			item.url = url;
			item.name = url;
			currentItem = item.build();
			currentIndex = -1;
			seekOnStart = -1;
			play(url);
		}
	}

	void pause(boolean userRequest) {
		// Computed before the state check, so a user pause, or any pause while not playing, clears
		// a pending resume.
		resumeOnFocusGain = !userRequest && playbackState == PlaybackState.Playing;
		if (playbackState == PlaybackState.Playing) {
			if (player != null) {
				player.pause();
			}
			setState(PlaybackState.Paused);
			// Passing false keeps the notification, which updateNotification then marks as not
			// ongoing.
			stopForeground(false);
			updateNotification(getTrackTitle());
			savePosition(getCurrentUrl(), getPosition());
			onPlaybackPaused();
		}
	}

	void skip() {
		if (playlist != null) {
			// The playlist's cursor is re-synced to the playing track before stepping; MANUAL
			// tells the playlist that this is a skip, not a completion.
			if (playlist.isValidIndex(currentIndex)) {
				playlist.setCurrentIndex(currentIndex);
			}
			if (playlist.next(AdvanceMode.MANUAL)) {
				playCurrent(-1);
			}
		}
	}

	void previous() {
		if (playlist != null) {
			if (playlist.isValidIndex(currentIndex)) {
				playlist.setCurrentIndex(currentIndex);
			}
			// Nothing happens when the playlist reports no previous track.
			if (playlist.previous()) {
				playCurrent(-1);
			}
		}
	}

	void rewind() {
		// Only an open track rewinds, and seekTo saves position 0 when the player can seek.
		if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused) {
			seekTo(0);
		}
	}

	void stop() {
		// Pending loads and retries are cancelled even when playback is already stopped.
		clearPendingRefresh();
		if (pendingPlay != null) {
			handler.removeCallbacks(pendingPlay);
			pendingPlay = null;
		}
		if (playbackState != PlaybackState.Stopped) {
			// Gives -1 before preparation, so a source that never opened saves no position.
			int position = getPosition();
			if (position >= 0) {
				savePosition(getCurrentUrl(), position);
			}
			releasePlayer();
			setState(PlaybackState.Stopped);
			// Focus is given up only while held, and the state changes only when the helper
			// confirms the abandon.
			if (audioFocus == AudioFocusState.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()) {
				audioFocus = AudioFocusState.NoFocusNoDuck;
			}
			// Passing true removes the notification as the service leaves the foreground.
			stopForeground(true);
			onPlaybackStopped();
		}
		// stopSelf runs in every case, even when already stopped; bound screens still keep the
		// service alive.
		stopSelf();
	}

	void requestAudioFocus() {
		// Asks only when focus is not already held; a refusal leaves the state unchanged.
		if ((audioFocus != AudioFocusState.Focused) && (audioFocusHelper != null) && (audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)))
			audioFocus = AudioFocusState.Focused;
	}

	@Override
	public void onFocusGain() {
		audioFocus = AudioFocusState.Focused;
		// When Playing, this restores full volume after ducking. When Paused, it resumes only if a
		// focus loss caused the pause.
		if (playbackState == PlaybackState.Playing) {
			startPlayer();
		} else if (playbackState == PlaybackState.Paused && resumeOnFocusGain) {
			setState(PlaybackState.Playing);
			updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
			startPlayer();
			onPlaybackStarted();
		}
	}

	@Override
	public void onFocusLoss(boolean canDuck) {
		audioFocus = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;
		// A loss that allows ducking keeps playing at the reduced volume that startPlayer sets.
		// Any other loss pauses as a non-user pause, so the later gain resumes.
		if (canDuck) {
			if (playbackState == PlaybackState.Playing) {
				startPlayer();
			}
		} else {
			pause(false);
		}
	}

	// starts the prepared player at the volume that the audio focus allows
	void startPlayer() {
		if (player == null || !player.isPrepared()) {
			return;
		}
		// Without focus the player is held paused and the playback state is not changed.
		if (audioFocus == AudioFocusState.NoFocusNoDuck) {
			player.pause();
			return;
		}
		// Volume is 0.1 while ducking and 1.0 otherwise.
		player.setVolume(audioFocus == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f);
		// The pending seek is dropped even when the player cannot seek, for example on a live
		// stream.
		if (seekOnStart >= 0 && player.supports(MediaCommand.SEEK_TO)) {
			player.seekTo(seekOnStart);
		}
		seekOnStart = -1;
		player.start();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// AudioPlayer calls this after marking itself prepared, so the isPrepared check in
		// startPlayer passes.
		setState(PlaybackState.Playing);
		updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayer();
		onPlaybackStarted();
		pendingSource = null;
		// A live stream fetches its status as soon as it starts.
		if (currentItem != null && currentItem.getTrackType().isLiveStream()) {
			refreshMetadataOnIdle();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The saved position of a finished track goes back to 0, so the track starts over next
		// time.
		savePosition(getCurrentUrl(), 0);
		onPlaybackCompleted();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Intent intent = new Intent("com.mivorio.dev232445.app282492.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE", getString(R.string.audio_error, getTrackTitle()));
		sendBroadcast(intent);
		// The player is released before stop, so stop's position read gives -1 and nothing is
		// saved for a failed track. Returning true marks the error as handled, so MediaPlayer does
		// not also call onCompletion.
		releasePlayer();
		stop();
		return true;
	}

	void setState(PlaybackState state) {
		playbackState = state;
		if (playlist != null) {
			playlist.setPlaybackState(state);
		}
		Intent intent = new Intent("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev232445.app282492.extra.STATE", state.name());
		intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", getServiceType());
		if (currentItem != null) {
			// The item travels as a Parcelable extra.
			intent.putExtra("com.mivorio.dev232445.app282492.extra.CURRENT_ITEM", currentItem);
		}
		sendBroadcast(intent);
	}

	// the ongoing notification: in the foreground while a track plays or prepares
	void updateNotification(String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a channel is required; creating an existing channel again only
			// updates it.
			manager.createNotificationChannel(new NotificationChannel("playback",
					getString(R.string.audio_notification_channel), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "playback");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(getString(R.string.app_name))
				.setContentText(text).setOngoing(playbackState != PlaybackState.Paused);
		String activity = playlist != null ? playlist.getActivityClassName() : null;
		if (activity != null && activity.length() > 0) {
			// Tapping the notification opens the playlist's screen with the current index.
			// FLAG_IMMUTABLE is required for PendingIntents from Android 12.
			Intent intent = new Intent().setClassName(this, activity).putExtra("TRACK_INDEX", currentIndex);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// Playing or Preparing keeps the service in the foreground; any other state only posts the
		// notification under the same id.
		if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Preparing) {
			startForeground(getNotificationType(), builder.build());
		} else {
			manager.notify(getNotificationType(), builder.build());
		}
	}

	String getTrackTitle() {
		return currentItem != null ? currentItem.getTitle() : "";
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}

	// live streams: the source of the current item, its now-playing refresh and its retries
	String getCurrentSource() {
		if (currentItem == null) {
			return null;
		}
		String folder = playlist != null ? playlist.getFolder() : null;
		// An asset resolves under the playlist's folder; for example, folder sounds and URI
		// bell.mp3 give sounds/bell.mp3. An asset without a folder falls through to the checks
		// below.
		if (currentItem.isAsset() && folder != null && folder.length() > 0) {
			return folder + "/" + currentItem.getUri();
		}
		// A cached file is used only when caching is on for this playlist and the file exists, so
		// a deleted download falls back to the web address.
		if (cacheEnabled && cache != null && cache.isCached(currentItem.getUri())
				&& new File(cache.getFilePath(currentItem.getUri())).exists()) {
			return cache.getFilePath(currentItem.getUri());
		}
		return currentItem.getUri();
	}

	void setSource(String source) {
		currentSource = source;
	}

	// the stream's status request (StreamLoadTask with a ServiceMediaCallback) is started here
	void load(String url) {
		// Each call starts a new task, and nothing here cancels one that is already running.
		new StreamLoadTask(new ServiceMediaCallback(this)).execute(url);
	}

	void scheduleLoad(String url, long delayMs) {
		// Only one load can be pending; a new one replaces the previous one.
		clearPendingRefresh();
		pendingLoad = new UrlLoadRunnable(this, url);
		handler.postDelayed(pendingLoad, delayMs);
	}

	void schedulePlay(String url, long delayMs) {
		// A new retry likewise replaces any pending one, and stop cancels it.
		if (pendingPlay != null) {
			handler.removeCallbacks(pendingPlay);
		}
		pendingPlay = new UrlPlayRunnable(this, url);
		handler.postDelayed(pendingPlay, delayMs);
	}

	void clearPendingRefresh() {
		if (pendingLoad != null) {
			handler.removeCallbacks(pendingLoad);
			pendingLoad = null;
		}
	}

	void refreshMetadataOnIdle() {
		// A delay of 0 posts the load to the handler; it does not run inline.
		scheduleLoad(getCurrentSource(), 0);
	}

	// the current item's source changed: the screens re-read the now-playing text
	void updateMetadata() {
		// When stopped, the notification is not updated, because updating would post it again.
		if (playbackState != PlaybackState.Stopped) {
			updateNotification(getTrackTitle());
		}
		sendBroadcast("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
	}

	// drops the player of a failed source; a retry (schedulePlay) opens it again
	void resetPlayback() {
		releasePlayer();
	}

	// the lookup gave up when no retry is pending
	void onSourceLookupDone() {
		// Stops only when no retry is queued and no player is open.
		if (pendingPlay == null && player == null) {
			stop();
		}
	}

	// what the screens call
	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	// re-reads the current track in a (possibly new) playlist; starts and stops nothing
	public void refreshPlaylist() {
		if (playlist == null) {
			return;
		}
		if (currentItem != null && playbackState != PlaybackState.Stopped) {
			// The current item is looked up again by indexOf. If it is missing, currentIndex
			// becomes -1 and the playlist's cursor is left as it is.
			currentIndex = playlist.indexOf(currentItem);
			if (currentIndex != -1) {
				playlist.setCurrentIndex(currentIndex);
			}
		}
		playlist.setPlaybackState(playbackState);
	}

	public void setUserInitiated(boolean userInitiated) {
		this.userInitiated = userInitiated;
	}

	// the cache service may serve the current playlist (saved positions, downloaded files)
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
	}

	public ShuffleMode getShuffleMode() {
		// SEQUENTIAL when no playlist is set.
		return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	public void seekTo(int ms) {
		// A seekable player seeks now and saves that position. While preparing, the position is
		// kept for startPlayer. Otherwise the call is ignored.
		if (player != null && player.supports(MediaCommand.SEEK_TO)) {
			player.seekTo(ms);
			savePosition(getCurrentUrl(), ms);
		} else if (playbackState == PlaybackState.Preparing) {
			seekOnStart = ms;
		}
	}

	public int getPosition() {
		// Returns -1 when there is no player or it is not yet prepared.
		return player != null ? player.getPosition() : -1;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : -1;
	}

	public boolean isReady() {
		return player != null && player.isPrepared();
	}

	public boolean isPlaying() {
		return playbackState == PlaybackState.Playing;
	}

	public boolean isPaused() {
		return playbackState == PlaybackState.Paused;
	}

	public boolean isStopped() {
		return playbackState == PlaybackState.Stopped;
	}

	public boolean hasNowPlaying() {
		return currentItem != null && playbackState != PlaybackState.Stopped;
	}

	public String getNowPlayingText() {
		return hasNowPlaying() ? getTrackTitle() : getString(R.string.no_track);
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	public int getCurrentTrackIndex() {
		return currentIndex;
	}

	public PlaybackState getPlaybackState() {
		return playbackState;
	}

	// the current item plays from its web address (not from a downloaded or bundled file)
	public boolean isStreaming() {
		// Example: a cached episode plays from its file path, which differs from its URI, so this
		// returns false.
		return currentItem != null && currentItem.isRemote() && currentItem.getUri().equals(currentSource)
				&& playbackState != PlaybackState.Stopped;
	}

	public String getCurrentUrl() {
		return currentItem != null ? currentItem.getUri() : "";
	}
}
