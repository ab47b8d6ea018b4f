/*
 * Shows a podcast's track list and drives playback of it through a bound audio service, with an
 * audio cache service for downloads and saved positions. onStart binds both services and registers
 * four broadcast receivers, and onStop reverses all of it, so service fields are only usable
 * between those two calls. The playlist is either built at once from resource arrays or loaded and
 * expanded in the background by the playlist manager service. That service answers with broadcasts
 * that replace the playlist field and hand it to the audio service. Buttons, context menu and
 * options menu mostly become intents sent with startService, while list scroll, current track and
 * player state are kept in activity preferences across pauses.
 */
package com.mivorio.dev232445.app282492;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Serves as its own click listener; onClick dispatches on the clicked view's id, so any view wired
 * to this activity must carry one of the ids it checks.
 */
public class Podcast9027 extends SherlockListActivity implements View.OnClickListener {
	
	/**
	 * Static, so every instance shares it; it gates the download entries in the context menu and
	 * is passed to the audio service before a downloaded track auto-plays.
	 */
	static boolean cacheEnabled = true;
	
	/**
	 * Static and shared across instances; onCreate reloads it from the shared preferences file and
	 * setRepeatMode writes it back, so the last choice survives restarts.
	 */
	private static RepeatMode repeatMode = RepeatMode.OFF;
	
	private static ResourceHelper themeHelper = new ResourceHelper();
	
	/**
	 * These three flags gate the ringtone, notification and alarm actions in
	 * onContextItemSelected; while one is false its selection is still consumed but does nothing.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share item instead of wiring a share provider to
	 * it.
	 */
	private boolean shareMenuEnabled = false;
	
	/**
	 * Drives onPrepareDialog's filling of the info dialog, is saved in the instance Bundle, and
	 * makes onCreate pass a zero max age to loadPlaylist when restoring.
	 */
	boolean showingTrackInfo;
	
	/**
	 * Starts at -1 and is looked up once in onCreate; it selects the title used by the action bar
	 * helpers and by share text fallbacks.
	 */
	private int activityIndex = -1;
	
	/**
	 * Refreshed from preferences on every onStart.
	 */
	private PlayMode playbackMode = PlayMode.STREAM;
	
	/**
	 * One Toast is created lazily and reused, so quick repeat-mode taps replace the shown text
	 * instead of queuing several toasts.
	 */
	private Toast toast = null;
	
	private final Handler handler = new Handler();
	private ImageView backgroundImage;
	
	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	AudioCacheService audioCacheService;
	private AudioCacheServiceReceiver audioCacheReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	SeekBar seekBar;
	TextView timeCurrentView;
	
	/**
	 * Added to an adapter position to get a playlist index (index = position + listOffset); with
	 * 0, list row 3 maps to track 3.
	 */
	private int listOffset;
	/**
	 * The last text put in the track title view, kept so onSaveInstanceState can restore it after
	 * recreation.
	 */
	private String statusText;
	/**
	 * When true the playlist comes from the playlist manager service: it is saved in onStop and
	 * reloaded or re-expanded in onRestart.
	 */
	private boolean playlistExpandable;
	/**
	 * True only for a fresh create with no saved Bundle; updateListView may then auto-play track 0
	 * once and clears it when both playlist and service are present.
	 */
	boolean firstResume;
	/**
	 * Records a refresh spinner requested before the refresh menu item existed;
	 * onCreateOptionsMenu replays it and the flag is saved in the Bundle.
	 */
	private boolean progressWhenReady;
	
	/**
	 *  The serviceBound is true for the life of the service
	 */
	boolean serviceBound = false;
	/**
	 *  The serviceBinding is true for only the period from 
	 *  bindService() until the connection starts.
	 */
	private boolean serviceBinding = false;
	
	/**
	 *  The audioCacheBound is true while bound to the audio cache service
	 */
	boolean audioCacheBound;
	/**
	 *  The audioCacheBinding is true for only the period from 
	 *  bindService() until the connection starts.
	 */
	private boolean audioCacheBinding;
	
	/**
	 * Set true in onRetainNonConfigurationInstance and false again in onPause.
	 */
	private boolean retainingInstance;
	/**
	 * Can stay null until the playlist manager broadcasts a loaded or expanded playlist, which is
	 * why most callers check it first.
	 */
	Playlist playlist;
	CacheStore cacheStore;
	boolean timeVisible = false;
	
	/**
	 * Both connections receive this activity; startAudioService, playTrack and the cache bind in
	 * onStart pass them to bindService, and onStop unbinds them with the same objects.
	 */
	private ServiceConnection audioServiceConnection = new PlaylistServiceConnection(this);
	private ServiceConnection audioCacheServiceConnection = new PodcastCacheServiceConnection(this);
	private MenuItem refreshMenuItem;
	private boolean needRefreshAction;
	
	/**
	 * Ids for showDialog; GETTRACKINFO shows a spinner while metadata loads, DISPLAYTRACKINFO
	 * shows the loaded fields.
	 */
	private static final int DIALOG_ABOUT = 0;
	static final int DIALOG_DISPLAYTRACKINFO = 2;
	static final int DIALOG_GETTRACKINFO = 3;
	
	/**
	 * Started while the service is paused and stopped when it plays and in onStop.
	 */
	private EventDispatcher timeBlinker = new EventDispatcher(new SecondaryBlinkRunnable(this));
	Runnable progressUpdater = new SecondaryProgressRunnable(this);
	
	private TextView trackTitleView;
	
	/**
	 * Written by onSaveInstanceState and onRestoreInstanceState, applied once to the list in
	 * onResume, then cleared so later resumes keep the user's scroll.
	 */
	private Parcelable listState;
	
	/**
	 * Cancelled and dropped in onStop and clearAudioCacheState.
	 */
	CacheRefreshTask cacheSyncTask;
	/**
	 * The running metadata lookup; onDestroy cancels it so it does not report to a finished
	 * activity.
	 */
	CancellableTask trackInfoLoader;
	/**
	 * The item whose info is being fetched; set before showDialog so onPrepareDialog can start the
	 * lookup, and saved in the Bundle so onCreate sees a request in progress.
	 */
	AudioItem trackInfoItem;
	
	private View trackInfoView;
	/**
	 * Vertical scroll of the info dialog, saved in onSaveInstanceState and reset by
	 * prepareTrackInfo.
	 */
	int trackInfoScrollY;
	/**
	 * Loaded track fields shown by onPrepareDialog; an empty or null value hides that field's
	 * heading, line and text, and all are carried through the Bundle.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	static String formatTime(int time) {
		return FormatUtils.formatTime(time);
	}
	
	/**
	 * True only when the cache service is bound, the uri is non-empty and a file exists at the
	 * service's path for it; it checks the disk, not the cache state.
	 */
	static boolean isInCache(Podcast9027 podcast, String uri) {
		return podcast.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(podcast.audioCacheService.getFilePath(uri)).exists();
	}
	
	/**
	 * Hands the given playlist to the audio service, keeping the current track
	 * selection when the service is already playing an equivalent playlist.
	 */
	static void syncServicePlaylist(Podcast9027 podcast, Playlist newPlaylist) {
		// With no service or a null new playlist nothing happens; with a service that has no
		// playlist yet, the new one is handed over without index matching.
		if (podcast.audioService != null && newPlaylist != null) {
			Playlist current = podcast.audioService.getPlaylist();
			if (current != null) {
				Playlist.beginUpdate();
				// Index matching runs only when the service's playlist differs from this
				// activity's old one; if it is not even the same playlist, the service is left
				// playing what it has.
				if (! current.isEqualTo(podcast.playlist)) {
					if (! current.isSamePlaylist(newPlaylist)) {
						return;
					}
					// Keeps the service's index when the new playlist has the same item there;
					// otherwise it searches by item, then by uri. Example: service on index 4
					// playing X, new playlist holds X at 5, so index becomes 5.
					int index = current.getCurrentIndex();
					if (index == -1 || ! AudioItem.isSame(newPlaylist.getItem(index),
							podcast.audioService.getCurrentItem())) {
						AudioItem item = podcast.audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOf(item.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					// An unmatched item gives -1, which fails isValidIndex, so the new playlist
					// keeps its own current index.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Copies the service's playback state so the new list shows the track as playing
				// or paused.
				newPlaylist.setPlaybackState(podcast.audioService.getPlaybackState());
			}
			podcast.audioService.setPlaylist(newPlaylist);
			podcast.audioService.refreshPlaylist();
		}
	}
	
	/**
	 * Looks the view up lazily and caches it; if the layout has no such view the call does
	 * nothing.
	 */
	static void setTimeCurrentText(Podcast9027 podcast, String text) {
		if (podcast.timeCurrentView == null) {
			podcast.timeCurrentView = (TextView) podcast.findViewById(R.id.time_current);
		}
		if (podcast.timeCurrentView != null) {
			podcast.timeCurrentView.setText(text);
		}
	}
	
	/**
	 * Runs after the cache service reports this screen's cache file loaded; a new task replaces
	 * any previous reference.
	 */
	static void startCacheSync(Podcast9027 podcast) {
		podcast.cacheSyncTask = new CacheRefreshTask(podcast);
		if (podcast.cacheSyncTask != null) {
			podcast.cacheSyncTask.execute(new Void[0]);
		}
	}
	
	static void playFirstTrack(Podcast9027 podcast) {
		podcast.playTrack(0);
	}
	
	static RepeatMode getRepeatMode() {
		return repeatMode;
	}
	
	// the time of this list's track; the time blinks while it is paused
	final void updatePlaybackControls() {
		// Does nothing unless the service is playing this playlist; a position of -1 shows "0:00".
		if (isPlayingPlaylist()) {
			int position = audioService.getPosition();
			setTimeCurrentText(this, position != -1 ? formatTime(position) : "0:00");
			if (audioService.isPaused()) {
				timeBlinker.start();
			} else {
				timeBlinker.stop();
				if (timeCurrentView != null) {
					timeCurrentView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	// a stopped service leaves the status line as it is (an ERROR's message stays readable)
	final void updateNowPlayingText() {
		if (audioService != null && audioService.hasNowPlaying()) {
			setStatusText(audioService.getNowPlayingText());
		}
	}
	
	final void restoreCurrentTrack() {
		// the track selected when the screen was last left
		int index = getPreferences(MODE_PRIVATE).getInt("currentTrack", -1);
		// Applied only when the service is not playing this list, since otherwise the service's
		// index wins through syncServicePlaylist; the default -1 fails isValidIndex and changes
		// nothing.
		if (playlist != null && ! isPlayingPlaylist() && playlist.isValidIndex(index)) {
			playlist.setCurrentIndex(index);
		}
	}
	
	// a paused track stays paused (it resumes from its saved position); only the service plays
	final void restoreState() {
		String state = getPreferences(MODE_PRIVATE).getString("playerState", "");
		// The "" default never equals the Paused name, so with nothing saved the playlist keeps
		// its own state.
		if (playlist != null && ! isPlayingPlaylist() && PlaybackState.Paused.name().equals(state)) {
			playlist.setPlaybackState(PlaybackState.Paused);
		}
	}
	
	final void clearAudioCacheState() {
		// The sync task works against the cache service, so it is cancelled before the service
		// reference is dropped.
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		audioCacheService = null;
	}
	
	final void prepareTrackInfo() {
		trackInfoScrollY = 0;
	}
	
	final void resetTrackInfoRequest() {
		trackInfoLoader = null;
		trackInfoItem = null;
	}
	
	/**
	 * Builds "title (artist, album, date) uri" from whatever metadata exists and wraps it in the
	 * listening_to string. Example: title "Ep 1", artist "A", no album or date gives "Ep 1 (A) "
	 * plus the uri.
	 */
	private String describeTrack(AudioItem song) {
		String nowPlaying = "";
		if (song != null) {
			String title = song.getTitle();
			if (title != null && title.length() > 0) {
				String artist = song.getArtist();
				String album = song.getAlbum();
				String year = song.getDate();
				
				final boolean hasArtist = (artist != null && artist.length() > 0);
				final boolean hasAlbum = (album != null && album.length() > 0);
				final boolean hasYear = (year != null && year.length() > 0);
				// Parentheses are added only when at least one of artist, album or date is
				// present; a bare title is followed straight by the uri.
				if (hasArtist || hasAlbum || hasYear) {
					StringBuilder builder = new StringBuilder();
					builder.append(title);
					builder.append(" (");
					if (hasArtist) {
						builder.append(artist);
						if (hasAlbum) {
							builder.append(", ");
							builder.append(album);
						}
						if (hasYear) {
							builder.append(", ");
							// The stored date string is parsed by DateParser and shown as an
							// abbreviated date in the device's locale.
							builder.append(DateUtils.formatDateTime(this,
									DateParser.parse(year).getTime(),
									DateUtils.FORMAT_ABBREV_ALL |
									DateUtils.FORMAT_SHOW_DATE));
						}
					}
					else if (hasAlbum) {
						builder.append(album);
						if (hasYear) {
							builder.append(", ");
							builder.append(DateUtils.formatDateTime(this,
									DateParser.parse(year).getTime(),
									DateUtils.FORMAT_ABBREV_ALL |
									DateUtils.FORMAT_SHOW_DATE));
						}
					}
					else if (hasYear) {
						builder.append(DateUtils.formatDateTime(this,
								DateParser.parse(year).getTime(),
								DateUtils.FORMAT_ABBREV_ALL |
								DateUtils.FORMAT_SHOW_DATE));
					}
					
					builder.append(")");
					title = builder.toString();
				}
				
				// The title is non-empty on this path, so a space always separates it from the
				// uri.
				nowPlaying = (title.length() > 0 ? title + " " : title) + song.getUri();
			}
			else {
				// Without a title only the uri is used; with neither, the listening_to string is
				// filled with an empty value.
				String file = song.getUri();
				if (file != null && file.length() > 0) {
					nowPlaying = song.getUri();
				}
			}
		}
		
		return getString(R.string.listening_to, nowPlaying);
	}
	
	private void setAsRingtone(int position, int type) {
		// External storage must be mounted first; each failure case shows its own toast and starts
		// no service.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = playlist.isValidIndex(position) ?
						playlist.getItem(position) : null;
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this,
								getString(R.string.unable_to_set_live_stream,
										getRingtoneTypeName(type)),
										Toast.LENGTH_LONG).show();
					}
					else {
						TelephonyManager manager = (TelephonyManager)
								getSystemService(Context.TELEPHONY_SERVICE);
						// hasPhone is false only when the manager exists and reports no phone
						// type, so ringtones are refused only on such devices; notification and
						// alarm sounds are always allowed.
						final boolean hasPhone = !(manager != null && manager.getPhoneType() ==
							TelephonyManager.PHONE_TYPE_NONE);
						if (hasPhone || type != RingtoneManager.TYPE_RINGTONE) {
							// The work goes to SetRingtoneService with the item, the playlist
							// folder and the sound type; its result comes back as a broadcast to
							// SetRingtoneReceiver.
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
						else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(type)), 
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager to load the saved JSON playlist with the given max age; success
	 * arrives as PLAYLIST_LOADED, and PLAYLIST_NOT_LOADED makes the receiver expand the playlist
	 * instead.
	 */
	private void loadPlaylist(long maxAge) {
		Intent intent = new Intent(
				"com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.LOAD",
				null,
				this,
				Podcast9027_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9027_playlist.json");
		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}
	
	private void updateListView(ListView listView) {
		if (listView != null) {
			// The first call creates the adapter; later calls swap the new playlist and cache
			// store into the existing one so the list keeps its adapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						audioCacheService, R.layout.podcast_list_row_podcast9027));
			}
			else {
				final PlaylistAdapter adapter =
						(PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
					if (audioCacheService != null) {
						adapter.setCacheStore(audioCacheService);
					}
				}
			}
			// Restores the scroll saved by savePlaybackState; with nothing saved both values are 0
			// and the list sits at its top.
			SharedPreferences settings =
					getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// Auto-play on first resume: && binds tighter than ||, so track 0 plays when the
			// service is stopped, or paused on another playlist; paused on this one it stays
			// paused.
			if (firstResume) {
				if (playlist != null && audioService != null) {
					boolean playing = playlist.isSamePlaylist(
							audioService.getPlaylist());
					if (audioService.isStopped() || 
							audioService.isPaused() && ! playing) {
						playTrack(0);
					}
					// Cleared only once both playlist and service exist, so the check waits for
					// whichever arrives later.
					firstResume = false;
				}
			}
		}
	}
	
	/**
	 * Updates the static mode, the service and the playlist, then stores the mode's name for
	 * onCreate to read; a null or empty message shows no toast, as the options menu passes null.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		repeatMode = mode;
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences settings =
				getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			if (message != null && message.length() > 0) {
				if (toast == null) {
					toast = Toast.makeText(
							this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null) {
					toast.setText(message);
					toast.show();
				}
			}
		}
	}
	
	/**
	 * Also stores the text in statusText so it outlives the view and can be saved in the Bundle.
	 */
	private void setStatusText(String status) {
		statusText = status;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(status);
		}
	}
	
	final void playTrack(int position) {
		// Start playback on the audio service
		if (playlist != null) {
			// The position is used both as the playlist index and as the adapter position, which
			// agree only while listOffset is 0.
			playlist.setCurrentIndex(position);
		}
		AudioItem item =
				(AudioItem) getListAdapter().getItem(position);
		// Nothing plays unless the service is already connected; it gets this playlist first so
		// the play intent's index refers to this list.
		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setUserInitiated(true);
			Intent playIntent = new Intent(audioService.getPlayAction(),
					null,
					this,
					audioService.getClass());
			playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", position);
			
			// A saved position of 0 or more from the cache is sent as SEEK_TO, so a track starts
			// where it was left; a negative value starts from the beginning.
			if (audioCacheService != null) {
				int startingPosition = audioCacheService.getSavedPosition(item.getUri());
				if (startingPosition >= 0) {
					playIntent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", startingPosition);
				}
			}
			startService(playIntent);
			// Dropped so setStatusText looks the view up again.
			trackTitleView = null;
			// Binding uses the play intent itself; serviceBinding marks the pending connection so
			// startAudioService does not bind twice.
			if (! serviceBound) {
				serviceBinding = true;
				bindService(playIntent, audioServiceConnection, BIND_AUTO_CREATE);
			}
		}
	}
	
	/**
	 * Maps the three RingtoneManager types to display names and throws IllegalArgumentException
	 * for any other value.
	 */
	private String getRingtoneTypeName(int type) {
		String typeName = null;
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE: {
				typeName = getString(R.string.ringtone);
				break;
			}
			case RingtoneManager.TYPE_NOTIFICATION: {
				typeName = getString(R.string.notification_sound);
				break;
			}
			case RingtoneManager.TYPE_ALARM: {
				typeName = getString(R.string.alarm_sound);
				break;
			}
			default: {
				throw new IllegalArgumentException("Invalid type: " + type);
			}
		}
		return typeName;
	}
	
	final void expandPlaylist() {
		// Builds an empty playlist shell with this list's id, modes and detail screen, publishes
		// it through the manager's static slot, then asks the manager to fill it from the resource
		// arrays and save it.
		Intent intent = new Intent(
				"com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.EXPAND",
				null,
				this.getApplicationContext(),
				Podcast9027_PlaylistManager.class);
		
		PlaylistExpander expander = new PlaylistExpander(this);
		// Repeat mode is OFF here; PlaylistManagerReceiver reapplies the activity's repeat and
		// shuffle modes when the expanded playlist comes back.
		Playlist playlist = expander.setId("Podcast9027/podcast_playlist_282492_232445_9027")
		.setAdvanceMode(AdvanceMode.MANUAL)
		.setShuffleMode(getShuffleMode())
		.setRepeatMode(RepeatMode.OFF)
		.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9027_Episode")
		.build();
		
		if (playlist != null) {
			Podcast9027_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID",
					R.array.Podcast9027_track_files);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID",
			R.array.Podcast9027_track_titles);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			R.array.Podcast9027_track_descriptions);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			R.array.Podcast9027_track_types);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9027_playlist.json");
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides it.
			showRefreshProgress();
		}
		else {
			Toast.makeText(this,
					R.string.unable_to_expand_playlist, 
					Toast.LENGTH_LONG).show();
			// On failure the list is refreshed with whatever playlist it already holds.
			updateListView(getListView());
		}
	}
	
	/**
	 * Prefers the playlist's mode, then the service's, and falls back to SEQUENTIAL when neither
	 * exists.
	 */
	final ShuffleMode getShuffleMode() {
		ShuffleMode mode = null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getShuffleMode();
			}
			else if (audioService != null) {
				mode = audioService.getShuffleMode();
			}
			else {
				mode = ShuffleMode.SEQUENTIAL;
			}
		}
		return mode;
	}
	
	private void savePlaybackState() {
		final ListView listView = getListView();
		// Saves the first visible row and its top pixel offset, which is negative when partly
		// scrolled off. Example: row 7 scrolled up 20px stores 7 and -20, and
		// setSelectionFromTop(7, -20) restores it.
		int listIndex = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(0);
		int listTop = view == null ? 0 : view.getTop();
		SharedPreferences savedState =
				getPreferences(MODE_PRIVATE);
		if (savedState != null) {
			SharedPreferences.Editor editor = savedState.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				// Player state and current track are saved only with a playlist; restoreState and
				// restoreCurrentTrack read them back.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Many UI paths branch on this: when true, actions go to the service; when false, they move
	 * only the local selection.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null &&
		playlist.isSamePlaylist(audioService.getPlaylist());
	}
	
	private Intent createShareIntent() {
		String nowPlaying = "";
		// Uses the service's now-playing text, unless it is the no_track placeholder, followed by
		// the current item's uri; with no now-playing text, the selected track is described
		// instead.
		if (audioService != null && audioService.hasNowPlaying()) {
			String streamTitle = audioService.getNowPlayingText();
			if (streamTitle != null && streamTitle.length() > 0 &&
					! streamTitle.equals(getString(R.string.no_track))) {
				nowPlaying = getString(R.string.listening_to,
						streamTitle);
			}
			AudioItem currentSong = audioService.getCurrentItem();
			if (currentSong != null) {
				String title = currentSong.getUri();
				if (nowPlaying.length() > 0) {
					nowPlaying += " ";
				}
				nowPlaying += title;
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			nowPlaying = describeTrack(playlist.getCurrentItem());
		}
		
		// With nothing else to say, the share text falls back to listening_to filled with the app
		// title.
		if (nowPlaying.length() == 0) {
			nowPlaying = getString(R.string.listening_to, 
				ActionBarHelper.getAppTitle(this, activityIndex));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
		return intent;
	}
	
	private void showRefreshProgress() {
		// If the refresh item does not exist yet, the request is remembered and
		// onCreateOptionsMenu shows the spinner later.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		}
		else {
			progressWhenReady = true;
		}
	}
	
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressWhenReady = false;
	}
	
	/**
	 * The playlist is handed over through the manager's static slot before the SAVE intent, since
	 * the intent carries only the file name; PLAYLIST_SAVED is received but ignored.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.SAVE",
				null,
				this,
				Podcast9027_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9027_playlist.json");
		Podcast9027_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	final void startAudioService() {
		// Binds only, without startService; the guard stops a second bind while a connection is
		// pending or live.
		if (! (serviceBound || serviceBinding)) {
	    	serviceBinding = true;
	    	Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START",
	    			null,
	    			this,
	    			AudioService.class);
	    	intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	    	bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// The helper runs before super, which may finish the activity.
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		if (view != null) {
			final int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
		    		// Handing over this playlist before each play makes the service switch to this
		    		// screen's list.
		    		audioService.setPlaylist(playlist);
		    		audioService.refreshPlaylist();
		    		Intent playIntent = new Intent(audioService.getPlayAction(),
		                    null,
		                    this,
		                    audioService.getClass());
		    		playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX",
		    				playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
					startService(playIntent);
				}
			}
			else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(),
								null,
								this,
								audioService.getClass()));
				}
			}
			else if (id == R.id.stop) {
				if (audioService != null) {
		    		startService(new Intent(audioService.getStopAction(),
		                    null,
		                    this,
		                    audioService.getClass()));
				}
			}
			else if (id == R.id.prev) {
				// While the service plays this list, prev and next go to it; otherwise only the
				// local selection moves and the list redraws to show it.
				if (isPlayingPlaylist()) {
		    		startService(new Intent(audioService.getPreviousAction(),
		                    null,
		                    this,
		                    audioService.getClass()));
				}	
				else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
		    		startService(new Intent(audioService.getNextAction(),
		                    null,
		                    this,
		                    audioService.getClass()));
				}
				else if (playlist != null) {
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				// The new shuffle mode goes to the playlist only; with no playlist the toggle is
				// computed and dropped.
				ShuffleMode mode = getShuffleMode();
				if (mode == ShuffleMode.SEQUENTIAL) {
					mode = ShuffleMode.SHUFFLE;
				}
				else {
					mode = ShuffleMode.SEQUENTIAL;
				}
				if (playlist != null) {
					playlist.setShuffleMode(mode);
				}
			}
			else if (id == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each
				// step.
				RepeatMode mode = getRepeatMode();
				switch (mode) {
					case OFF: {
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK: {
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS: {
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean consumed =  false;
		// onCreateContextMenu stored the adapter position as the item id and the action as the
		// group id, so listOffset is added back here to get the playlist index.
		int position = item.getItemId();
		if (position != -1) {
			position += listOffset;
			// Groups: 1-3 sound types, 4 share, 6 info, 11 download and play, 12 download, 13
			// cancel, 14-15 play, 16 pause, 17 stop, 18 rewind, 19 delete; any other group goes to
			// super.
			switch (item.getGroupId()) {
				case 1: {
					consumed = true;
					// Ringtone
					if (ringtoneEnabled) {
						setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				}
				case 2: {
					consumed = true;
					// Notification sound
					if (notificationEnabled) {
						setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				}
				case 3: {
					consumed = true;
					// Alarm sound
					if (alarmEnabled) {
						setAsRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					break;
				}
				case 4: {
					consumed = true;
					Intent intent = null;
					if (shareEnabled) {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null) {
								String nowPlaying = describeTrack(audioItem);
								if (nowPlaying.length() == 0) {
									nowPlaying = getString(R.string.listening_to,
										ActionBarHelper.getAppTitle(this, activityIndex));
			    				}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
							}
							else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				}
				case 6: {
					consumed = true;
					// Show track info
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioItem.getTrackType().isLiveStream();
							// Storing the item before showDialog matters: onPrepareDialog reads
							// trackInfoItem to choose and start the loader.
							trackInfoItem = audioItem;
					    	showDialog(DIALOG_GETTRACKINFO);
						}
					}
					break;
				}
				case 11: {
					consumed = true;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Only remote, non-live items can be cached; with the cache service
							// bound it is called directly, otherwise a DOWNLOAD intent starts it
							// unbound, and AUTOPLAY true lets the DOWNLOADED or ALREADY_IN_CACHE
							// broadcast start playback.
							if (audioItem.isRemote() && ! audioItem.getTrackType().isLiveStream()) {
								if (audioCacheService != null) {
									audioCacheService.download(audioItem.getUri(), false, true);
								}
								else {
									Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
					break;
				}
				case 12: {
					consumed = true;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							if (audioItem.isRemote() && ! audioItem.getTrackType().isLiveStream()) {
								if (audioCacheService != null) {
									// Like group 11, except the intent path sends AUTOPLAY false,
									// so the file is only stored.
									audioCacheService.download(audioItem.getUri(), false, false);
								}
								else {
									Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					break;
				}
				case 13: {
					consumed = true;
					// Cancelling needs the bound cache service; with it unbound the selection is
					// consumed and nothing happens.
					if (playlist != null && audioCacheService != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				}
				case 14: {
					consumed = true;
					// Stream this item
					playTrack(position);
					break;
				}
				case 15: {
					consumed = true;
					// Play this item
					playTrack(position);
					break;
				}
				case 16: {
					consumed = true;
					// Pause
					boolean isPlaying = false;
					if (audioService != null) {
						if (playlist != null) {
							// Pause and stop act only when the service is on this playlist at this
							// index; for any other row they do nothing.
							isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						}
						if (isPlaying) {
							audioService.refreshPlaylist();
							audioService.setUserInitiated(true);
				    		startService(new Intent(audioService.getPauseAction(),
				                    null,
				                    this,
				                    audioService.getClass()));
						}
					}
					break;
				}
				case 17: {
					consumed = true;
					// Stop
					boolean isPlaying = false;
					if (audioService != null) {
						if (playlist != null) {
							isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						}
						if (isPlaying) {
							audioService.refreshPlaylist();
							audioService.setUserInitiated(true);
				    		startService(new Intent(audioService.getStopAction(),
				                    null,
				                    this,
				                    audioService.getClass()));
						}
					}
					break;
				}
				case 18: {
					consumed = true;
					// Rewind
					if (audioService != null && playlist != null) {
						// When this row is playing, the service seeks to 0 and the cached position
						// is reset; otherwise only the cached position is reset, and that needs
						// the cache service.
						boolean isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
						
						boolean rewound = false;
						if (isPlaying) {
							audioService.refreshPlaylist();
							audioService.setUserInitiated(true);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setSavedPosition(playlist.getItemUri(position), 0);
							}
							rewound = true;
			    		}
						else if (audioCacheService != null) {
							audioCacheService.setSavedPosition(playlist.getItemUri(position), 0);
							rewound = true;
						}
						// The list redraws so rows reflect the reset position.
						if (rewound) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				case 19: {
					consumed = true;
					// Delete the cached file
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null) {
							// Deletion goes through the bound service, or through a DELETE intent
							// when unbound; the DELETED broadcast then shows a toast.
							if (audioCacheService != null) {
								audioCacheService.delete(audioItem.getUri());
							}
							else {
								Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				}
				
			}
		}
		
		if (! consumed) {
			consumed = super.onContextItemSelected(item);
		}
		return consumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
		if (activityIndex == -1) {
			activityIndex = ActionBarHelper.getActivityIndex(this);
		}
		
		final ActionBar actionBar =
				getSupportActionBar();
		
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false,
					themeHelper.getResourceId(this, "button_grid"));
			ActionBarHelper.applyTitle(actionBar, activityIndex);
		}
		
		final ListView listView = getListView();
		registerForContextMenu(listView);
		
		View view =
				findViewById(R.id.background_frosting);
		if (view != null) {
			view.setBackgroundColor(0x7f333333);
		}
		
		// Everything read from the Bundle is what onSaveInstanceState wrote on the previous
		// instance.
		final Bundle params = savedInstanceState;
		boolean restoringTrackInfo = false;
		if (params != null) {
			showingTrackInfo = params.getBoolean("ShowingTrackInfo");
			// A restore counts as track-info work if the dialog was showing or a lookup item was
			// saved, and that decides the max age passed to loadPlaylist.
			restoringTrackInfo = showingTrackInfo;
			trackInfoItem = (AudioItem) params.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null) {
				restoringTrackInfo = true;
			}
			trackInfoTitle = params.getString("TrackInfoTitle");
			trackInfoAlbum = params.getString("TrackInfoAlbum");
			trackInfoArtist = params.getString("TrackInfoArtist");
			trackInfoYear = params.getString("TrackInfoYear");
			trackInfoShoutcast = params.getString("TrackInfoShoutcast");
			trackInfoDescription = params.getString("TrackInfoDescription");
			trackInfoScrollY = params.getInt("TrackInfoScrollY", 0);
			statusText = params.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			// set action view if it is created or save to set later
			progressWhenReady = params.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = params.getBoolean("NeedRefreshAction");
			playlistExpandable = params.getBoolean("PlaylistIsExpandable");
		}
		firstResume = params == null;
		// The stored value was written with mode.name(), so valueOf gets a valid RepeatMode name;
		// OFF is used when nothing is stored.
		repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE)
				.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		
		// If the manager is already loading or expanding, no new request starts; its broadcast
		// delivers the playlist to this instance.
		if (! Podcast9027_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
				R.array.Podcast9027_track_types,
				R.array.Podcast9027_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Passes a day as the max age, or 0 when restoring track info.
				loadPlaylist(! showingTrackInfo && ! restoringTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L);
			}
			else {
				// A non-expandable playlist is built at once from the four resource arrays and
				// shown without waiting for a broadcast.
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander.setId("Podcast9027/podcast_playlist_282492_232445_9027")
				.addTracks(this,
						R.array.Podcast9027_track_files,
						R.array.Podcast9027_track_titles,
						R.array.Podcast9027_track_descriptions,
						R.array.Podcast9027_track_types)
				.setAdvanceMode(AdvanceMode.MANUAL)
				.setShuffleMode(getShuffleMode())
				.setRepeatMode(RepeatMode.OFF)
				.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9027_Episode")
				.build();
				updateListView(listView);
			}
		}
		else {
			// On a fresh create the flag is recomputed; after recreation the Bundle's value is
			// kept.
			if (params == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Podcast9027_track_types,
						R.array.Podcast9027_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Podcast9027_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		
		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LifecycleHelper.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		AppUpdater.check(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) menuInfo;
		// Item ids below use the adapter position, and onContextItemSelected adds listOffset
		// again.
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			boolean isPlaying = false;
			
			// All cache-related entries need the bound cache service; without it only info and
			// share are offered.
			if (audioCacheService != null) {
				// A remote, non-local item that is not cached yet gets the stream-oriented
				// entries; local or cached items take the else branch.
				final boolean isStream = item != null && item.isRemote() && ! item.isLocal();
				final boolean isCached = isStream && audioCacheService.isCached(item.getUri());
				if (isStream && ! isCached) {
					String fileName;
					CacheState cacheState;
					if (cacheEnabled) {
						fileName = item.getUri();
						// Download is offered unless the item is queued, downloading, downloaded
						// or playing; download-and-play is also hidden while it streams.
						boolean canBeDownloaded = audioCacheService != null &&
									(cacheState = audioCacheService.getState(fileName)) != CacheState.QUEUED &&
									cacheState != CacheState.DOWNLOADING &&
									cacheState != CacheState.DOWNLOADED &&
									cacheState != CacheState.PLAYING;
						if (canBeDownloaded) {
							if (audioCacheService.getState(item.getUri()) != CacheState.STREAMING) {
								menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(12, info.position, 0, R.string.audio_context_menu_download);
						}
					}
					
					fileName = item.getUri();
					boolean isDownloading = audioCacheService != null &&
								audioCacheService.getState(fileName) == CacheState.DOWNLOADING;
					if (isDownloading) {
						menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);
					}
					
					fileName = item.getUri();
					// Stream is hidden while the item is streaming, downloading, downloaded or
					// playing.
					boolean canBeStreamed = audioCacheService != null &&
								(cacheState = audioCacheService.getState(fileName)) != CacheState.STREAMING &&
								cacheState != CacheState.DOWNLOADING &&
								cacheState != CacheState.DOWNLOADED &&
								cacheState != CacheState.PLAYING;
					if (canBeStreamed) {
						menu.add(14, info.position, 0, R.string.audio_context_menu_stream);
					}
					
					if (audioService != null) {
						isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
					}
					// Pause needs the service actually playing this row; stop needs it playing or
					// paused; rewind needs a position above 0, or for an inactive row a saved
					// position above 0.
					if (isPlaying &&
							audioService.isPlaying()) {
						menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
					}
					if (isPlaying && (audioService.isPlaying() ||
							audioService.isPaused())) {
						menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
						if (audioService != null &&
								audioService.getPosition() > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
						menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}
				}
				else {
					if (audioService != null) {
						isPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
					}
					PlaybackState state = playlist.getPlaybackState();
					// Play is offered unless this row is the active one and the playlist state is
					// Playing.
					if (!isPlaying || state != PlaybackState.Playing) {
						menu.add(15, info.position, 0, R.string.audio_context_menu_play);
					}
					if (isPlaying) {
						if (state == PlaybackState.Playing ||
								state == PlaybackState.Preparing) {
							menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
						}
						if (state != PlaybackState.Stopped) {
							menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
						}
						if (audioService != null &&
								audioService.getPosition() > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					else {
						if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					
					if (item != null && audioCacheService.isCached(item.getUri())) {
						menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
					}
				}
			}
			// Info and share are added for every valid row, after the cache entries.
			menu.add(6, info.position, 0, R.string.track_info_dialog_title);
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case DIALOG_ABOUT: {
				dialog = DialogFactory.create(this);
				break;
			}
			case DIALOG_DISPLAYTRACKINFO: {
				LayoutInflater inflater = LayoutInflater.from(this);
				// The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState
				// can read its scroll.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogClickListener2(this))
					.setOnCancelListener(new DialogCancelListener3(this))
					.create();
			  break;
			}
			case DIALOG_GETTRACKINFO: {
				ProgressDialog progress = new ProgressDialog(this);
				dialog = progress;
				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new LoadCancelListener(this));
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem =
					menu.findItem(R.id.share);
			if (shareItem != null) {
				// The share provider gets the share intent as it is when the menu is built; the
				// plain share item builds a fresh one each time.
				ShareActionProvider sap =
						(ShareActionProvider) shareItem.getActionProvider();
				sap.setShareHistoryFileName("share_history.xml");
				sap.setShareIntent(createShareIntent());
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.addCommonItems(inflater, menu, true);
		// The refresh item is kept only when the playlist can be expanded; a pending spinner
		// request is replayed now that the item exists.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressWhenReady) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();

		AudioService instance =
				audioService;
		// Cancelling the loader keeps its callback from reporting to a destroyed activity.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
		audioService = null;
		// Drawables are removed from the background image before the reference is dropped.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Opens the episode screen at the tapped track; CLEAR_TOP brings back an existing
		// instance, and the playlist goes to the manager's static slot before launch.
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			Intent intent = new Intent(this, Podcast9027_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX",
					trackIndex);
			Podcast9027_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.stop: {
				if (audioService != null) {
					// Stop playback
		    		startService(new Intent(audioService.getStopAction(),
		                    null,
		                    this,
		                    audioService.getClass()));
				}
				break;
			}
			case R.id.preferences: {
				startActivity(new Intent(this,
						PodcastPreferences.class));
				break;
			}
			case R.id.refresh: {
				// Scroll state is saved before the expand, because expanding rebuilds the list.
				savePlaybackState();
				expandPlaylist();
				break;
			}
			case R.id.share: {
				startActivity(createShareIntent());
				break;
			}
			case R.id.shuffle_mode_on: {
				ShuffleMode mode = ShuffleMode.SHUFFLE;
				if (playlist != null) {
					playlist.setShuffleMode(mode);
				}
				// Shuffle choices leave consumed false, so ActionBarHelper and super still see the
				// item.
				consumed = false;
				break;
			}
			case R.id.shuffle_mode_off: {
				ShuffleMode mode = ShuffleMode.SEQUENTIAL;
				if (playlist != null) {
					playlist.setShuffleMode(mode);
				}
				consumed = false;
				break;
			}
			case R.id.repeat_mode_off: {
				// Repeat choices count as handled only with a playlist; otherwise they pass on
				// like unknown items.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					break;
				}
				consumed = false;
				break;
			}
			case R.id.repeat_mode_single: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					break;
				}
				consumed = false;
				break;
			}
			case R.id.repeat_mode_all: {
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					break;
				}
				consumed = false;
				break;
			}
			case R.id.goto_current_track: {
				int position = -1;
				// Start the song info activity at the currently playing song
				boolean isPlaying = false;
				// Opens the playing track's episode screen only when the service plays this
				// playlist and it has a current index; otherwise a toast says there is none.
				if (playlist != null && audioService != null) {
					isPlaying = playlist.isSamePlaylist(
							audioService.getPlaylist());
					position = playlist.getCurrentIndex();
				}
		    	if (isPlaying && position != -1) {

					Intent intent = new Intent(this, Podcast9027_Episode.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TRACK_INDEX",
							position);
					Podcast9027_PlaylistManager.setCurrentPlaylist(playlist);
					startActivity(intent);
		    	}
		    	else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		    	}
				break;
			}
			default: {
				consumed = false;
				break;
			}
		}
		
		if (! consumed) {
			consumed = ActionBarHelper.handleMenuItem(this, item);
		}
		
		if (! consumed) {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}
	
	@Override
	protected void onPause() {
		LifecycleHelper.beforePause();
		LifecycleHelper.onPause(this);
		super.onPause();
		// State is saved on every pause, so the values restored in onCreate and updateListView are
		// at most one pause old.
		savePlaybackState();
		retainingInstance = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_DISPLAYTRACKINFO) {
			// Each field's heading, line and text are shown together when it has a value and all
			// hidden when it does not; a missing title shows track_has_no_title.
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText =
						(TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					}
					else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeading = 
						trackInfoView.findViewById(R.id.artist_heading);
				View artistLine =
						trackInfoView.findViewById(R.id.artist_line);
				TextView artistText =
						(TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}
				
				View albumHeading = 
						trackInfoView.findViewById(R.id.album_heading);
				View albumLine =
						trackInfoView.findViewById(R.id.album_line);
				TextView albumText =
						(TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}
				
				View yearHeading = 
						trackInfoView.findViewById(R.id.year_heading);
				View yearLine =
						trackInfoView.findViewById(R.id.year_line);
				TextView yearText =
						(TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}
				
				View shoutcastHeading = 
						trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine =
						trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText =
						(TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeading = 
						trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine =
						trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText =
						(TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scrollView =
								(ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the saved scroll is applied after the view is laid out
							// with the new text.
							scrollView.post(new ScrollToPositionRunnable2(this, scrollView));
						}
					}
				}
				else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == DIALOG_GETTRACKINFO) {
			AudioItem item = trackInfoItem;
			if (item != null) {
				// Live streams use StreamLoadTask on the uri; assets use MetadataLoadTask on an
				// asset descriptor; other items use FileInfoTask on the uri.
				if (item.getTrackType().isLiveStream()) {
					trackInfoItem = item;
					StreamLoadTask streamTask = new StreamLoadTask(
							new StreamInfoResultHandler(this, item));
					trackInfoLoader = streamTask;
					streamTask.execute(new String[] {item.getUri()});
				}
				else {
					trackInfoItem = item;
					TrackInfoCallback2 callback =
							new TrackInfoCallback2(this, item);
					if (item.isAsset()) {
						MetadataLoadTask metadataTask = new MetadataLoadTask(callback);
						trackInfoLoader = metadataTask;
						try	{
							String fileName = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// A non-empty playlist folder is prefixed. Example: folder "audio" and
							// uri "ep1.mp3" open "audio/ep1.mp3"; a null or empty folder opens
							// "ep1.mp3".
							if (folder != null && ! "".equals(folder)) {
								fileName = folder + "/" + fileName;
							}
							metadataTask.execute(new AssetFileDescriptor[] {
									getAssets().openFd(fileName)});
						} catch (IOException e) {
							e.printStackTrace();
							// If the asset cannot be opened, the request is cleared and
							// ShowTrackInfoRunnable is posted for the item instead of running a
							// loader.
							trackInfoLoader = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable(this, item));
							}
						}
					}
					else {
						FileInfoTask fileTask = new FileInfoTask(callback);
						trackInfoLoader = fileTask;
						fileTask.execute(new String[] {item.getUri()});
					}
				}
			}
			else if (handler != null) {
				// With no item to look up, an error runnable is posted through the handler.
				handler.post(new ShowTrackErrorRunnable(this));
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem gotoItem = menu.findItem(R.id.goto_current_track);
		if (gotoItem != null) {
			int position = -1;
			boolean visible = false;
			if (playlist != null && audioService != null) {
				// The goto item shows only when the service plays this list and it has a current
				// index, matching the check in onOptionsItemSelected.
				visible = playlist.isSamePlaylist(audioService.getPlaylist());
				position = playlist.getCurrentIndex();
				visible = visible && position != -1;
			}
			gotoItem.setVisible(visible);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// For an expandable list, the manager's last status picks the reload: EXPANDED expands
		// again, SAVED loads the JSON with a day's max age, and any other status does nothing.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Podcast9027_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			final ListView listView =
					getListView();
			// Applied once, then cleared so later resumes keep the user's own scroll.
			listView.onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		final ListView listView = getListView();
		// The list state is kept in the field as well as the Bundle; onResume applies it if it is
		// still set.
		listState = listView.onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// Scroll is read from the live dialog view only while the dialog shows; otherwise
		// TrackInfoScrollY is left out and onCreate reads 0.
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		
		ActionBar actionBar =
				getSupportActionBar();
		ActionBarHelper.updateTitle(actionBar, activityIndex);
		
		playbackMode = PodcastPreferences.getPlayMode(this);
		
		// The audio service binds first, then the cache service; each binding flag stays set until
		// its connection arrives or onStop clears it.
		startAudioService();
		
	    if (! (audioCacheBound || audioCacheBinding)) {
	    	audioCacheBinding=true;
	    	Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START",
	    			null,
	    			this,
	    			AudioCacheService.class);
	        bindService(intent, audioCacheServiceConnection, BIND_AUTO_CREATE);
	    }
		
	    // Prepare the broadcast listener
	    if (audioCacheReceiver == null) {
			
			IntentFilter cacheFilter = new IntentFilter(
					"com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
			cacheFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioCacheReceiver = new AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, cacheFilter);
			}
	    }
	    
    	if (audioServiceReceiver == null) {
			IntentFilter audioServiceFilter = new IntentFilter(
					"com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
			audioServiceFilter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
			audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioServiceFilter);
			}
	    }
    	
	    if (setRingtoneReceiver == null) {
			IntentFilter setRingtoneFilter = new IntentFilter(
					"com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
			setRingtoneFilter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
			setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneFilter);
			}
	    }
    	
	    if (playlistManagerReceiver == null) {
			IntentFilter playlistManagerFilter = new IntentFilter(
					"com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerFilter.addAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.ERROR");
			playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, playlistManagerFilter);
			}
	    }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saves the playlist on stop unless the manager is already saving or expanding it.
		if (playlistExpandable && ! Podcast9027_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		// Unbinding resets both flags so the next onStart binds again.
		if (serviceBound || serviceBinding) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		PlaylistAdapter adapter =
				(PlaylistAdapter) getListAdapter();
		// The adapter loses its cache store because the cache service is about to be unbound.
		if (adapter != null) {
			adapter.setCacheStore(null);
		}
		if (audioCacheBound || audioCacheBinding) {
			unbindService(audioCacheServiceConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		
		// Views and the blinker are released so nothing updates the UI while stopped; onStart and
		// the lazy lookups restore them.
		trackTitleView = null;
		seekBar = null;
		timeBlinker.stop();
		hideRefreshProgress();
		LifecycleHelper.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService instance =
				audioService;
	}
	
	class AudioServiceReceiver extends BroadcastReceiver
	{
	 final Podcast9027 podcast;

	 public AudioServiceReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }

	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
	     String action = intent.getAction();

	     // Every broadcast is ignored unless the service is playing this activity's playlist.
	     if (podcast.isPlayingPlaylist())
	     {
	         if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
	             String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
	             int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);

	             // Update the playlist state
	             BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
	             if (adapter != null)
	     	         adapter.notifyDataSetChanged();
	             podcast.updatePlaybackControls();
	         } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
	             // With a seek bar, the position moves it and the time text; without one, the
	             // whole control update runs.
	             if (podcast.seekBar != null)
	             {
	                 int seekPos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

	                 podcast.seekBar.setProgress(seekPos);
	                 Podcast9027.setTimeCurrentText(podcast, Podcast9027.formatTime(seekPos));
	             }
	             else
	             {
	                 podcast.updatePlaybackControls();
	             }
	         } 
	         else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	             podcast.updateNowPlayingText();

	         } 
	         else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {            
	         } 
	         else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {    
	             String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	             // A null error message leaves the status line unchanged.
	             if (errorMessage != null)
	             {
	                 podcast.setStatusText(errorMessage);
	             }    
	         }
	     }
	 }
	}
	
	class AudioCacheServiceReceiver extends BroadcastReceiver
	{
	 final Podcast9027 podcast;

	 public AudioCacheServiceReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }

	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
	     String action = intent.getAction();

	     // STATUS_CHANGE only redraws rows, since the adapter reads cache states when drawing.
	     if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action))
	     {   
	         BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
	         if (adapter != null)
	     	     adapter.notifyDataSetChanged();

	     }          
	     else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)) 
	     {
	     String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
	     if (filename != null && filename.length() > 0)
	     {
	         int playlistIndex = -1;
	         if (podcast.playlist != null)
	         {
	             playlistIndex = podcast.playlist.indexOf(filename);
	         }

	         // Only files in this playlist are handled; the track is found by uri.
	         if (playlistIndex != -1)            
	         {
	             // Autoplay the downloaded file
	             Boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
	             if (autoplay)
	             {
	                 if (podcast.audioService != null)
	                 {
	                     // The service gets this playlist before the PLAY intent so TRACK_INDEX
	                     // refers to it; the intent is sent even while unbound, and
	                     // startAudioService then binds.
	                     podcast.audioService.setPlaylist(podcast.playlist);
	                     podcast.audioService.refreshPlaylist();
	                     podcast.audioService.setCacheEnabled(Podcast9027.cacheEnabled);   
	                 }

	                 Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", 
	                     null, podcast, AudioService.class);
	                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlistIndex);
	                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	                 podcast.startService(audioIntent);

	                 podcast.startAudioService();
	             }               
	         }
	     }
	 }          
	 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) 
	 {
	     String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
	     if (filename != null && filename.length() > 0)
	     {
	         int playlistIndex = -1;
	         if (podcast.playlist != null)
	         {
	             // Try to find the file in the playlist
	             playlistIndex = podcast.playlist.indexOf(filename);
	         }

	         // Same as the DOWNLOADED case: a file already in the cache auto-plays the same way
	         // when AUTOPLAY is set.
	         if (playlistIndex != -1)
	         {
	             Boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
	             if (autoplay)
	             {
	                 if (podcast.audioService != null)
	                 {
	                     podcast.audioService.setPlaylist(podcast.playlist);
	                     podcast.audioService.refreshPlaylist();
	                     podcast.audioService.setCacheEnabled(Podcast9027.cacheEnabled);
	                 }

	                 Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", 
	                     null, podcast, AudioService.class);
	                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlistIndex);
	                 audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
	                 podcast.startService(audioIntent);

	                 podcast.startAudioService();
	             }             
	         }
	     }         
	 }
	 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
	     String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");        
	     if (filename != null && filename.length() > 0)
	     {
	         if (podcast.playlist != null)
	         {
	             int playlistIndex = -1;

	             // Try to find the file in the playlist
	             playlistIndex = podcast.playlist.indexOf(filename);
	             // The toast shows only for files in this playlist.
	             if (playlistIndex != -1)
	             {
	                 Toast.makeText(podcast, R.string.downloaded_file_deleted, 
	                     Toast.LENGTH_LONG).show();
	             }
	         }
	     }            
	 } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
	     String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");            
	     // Only this screen's cache file starts a sync; other cache files are ignored.
	     if (fileName != null && fileName.equals("Podcast9027_cache.dat"))
	     {
	         Podcast9027.startCacheSync(podcast);
	         BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
	         if (adapter != null)
	     	     adapter.notifyDataSetChanged();
	     }
	 } 
	 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action))
	 {
	 } 
	 else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action))
	 {
	     String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	     // Cache errors are shown as a toast only when the message is non-empty.
	     if (errorMessage != null && errorMessage.length() > 0)
	     {
	         Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG).show();
	     }
	 }
	 }
	}
	
	class SetRingtoneReceiver extends BroadcastReceiver
	{
	 final Podcast9027 podcast;

	 public SetRingtoneReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }

	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
	     String action = intent.getAction();

	     // Both results are currently ignored
	     if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)) 
	     {
	     } 
	     else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)) {
	     }
	 }
	}
	
	class PlaylistManagerReceiver extends BroadcastReceiver
	{
	 final Podcast9027 podcast;

	 public PlaylistManagerReceiver(Podcast9027 podcast) { super(); this.podcast = podcast; }

	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
	     String action = intent.getAction();

	     if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
	     {
	     	boolean autoPlay = false;
	     	// autoPlay is decided before podcast.playlist is replaced, so it compares the
	     	// service's playlist with the old list; no service playlist also counts as a match.
	     	if (podcast.audioService != null &&
	     	    (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist)))
	     	{
	     		autoPlay = true;
	     	}

	     	RepeatMode repeatMode = podcast.getRepeatMode();
	        ShuffleMode shuffleMode = podcast.getShuffleMode();
	        // The loaded playlist is read from the manager's static slot, given the activity's
	        // current repeat and shuffle modes, synced to the service, shown and saved back.
	        Playlist playlist = Podcast9027_PlaylistManager.getCurrentPlaylist();
	        if (playlist != null)
	        {
	            podcast.playlist = playlist;
	            podcast.playlist.setRepeatMode(repeatMode);
	            podcast.playlist.setShuffleMode(shuffleMode);
	            Podcast9027.syncServicePlaylist(podcast, podcast.playlist);
	            podcast.updateListView(podcast.getListView());
	            podcast.savePlaylist();

	            if (autoPlay)
	            {
	            	podcast.audioService.setPlaylist(podcast.playlist);
	                podcast.audioService.refreshPlaylist();
	            }

	            podcast.updatePlaybackControls();

	            // Rebuilds the options menu so the refresh and goto items reflect the new list.
	            podcast.invalidateOptionsMenu();
	        }

	     }
	     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
	    	 // A playlist that could not be loaded is expanded from the resource arrays instead.
	    	 podcast.expandPlaylist();
	     }
	     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
	     } 
	     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
	         boolean autoPlay = false;
	         if (podcast.audioService != null &&
	             (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist)))
	         {
	             autoPlay = true;
	         }

	         RepeatMode repeatMode = podcast.getRepeatMode();
	         ShuffleMode shuffleMode = podcast.getShuffleMode();
	         // Same steps as PLAYLIST_LOADED except the playlist is not saved again here, and the
	         // refresh spinner is hidden even if no playlist came back.
	         Playlist playlist = Podcast9027_PlaylistManager.getCurrentPlaylist();
	         if (playlist != null)
	         {
	             podcast.playlist = playlist;
	             podcast.playlist.setRepeatMode(repeatMode);
	             podcast.playlist.setShuffleMode(shuffleMode);
	             Podcast9027.syncServicePlaylist(podcast, podcast.playlist);
	             podcast.updateListView(podcast.getListView());

	             if (autoPlay)
	             {
	                 // Start the playlist if it matches
	                 podcast.audioService.setPlaylist(podcast.playlist);
	                 podcast.audioService.refreshPlaylist();
	             }

	             podcast.invalidateOptionsMenu();
	         }

	         podcast.hideRefreshProgress();
	     } 
	     else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.ERROR".equals(action)) {
	         String statusValue = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
	         if (statusValue != null)
	         {
	             // valueOf throws IllegalArgumentException for a name that is not a
	             // PlaylistStatus; only ERROR_EXPANDING hides the spinner.
	             PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
	             switch (status)
	             {
	                 case ERROR_EXPANDING:
	                 {
	                     podcast.hideRefreshProgress();
	                     break;
	                 }
	                 default:
	                     break;
	             }
	         }
	     }
	 }
	}
}
