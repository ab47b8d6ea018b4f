/*
 * Shows a podcast's episodes in a list and drives playback, downloads, sharing and a track info
 * dialog for them. onStart binds the AudioService and AudioCacheService and registers four
 * broadcast receivers, and onStop undoes all of it, so the service fields are only usable between
 * those two calls. When the track resource arrays need expanding, the playlist is not built here:
 * a Podcast9030_PlaylistManager service loads or expands it and broadcasts back, and
 * PlaylistManagerReceiver then installs it, hands it to the audio service and rebinds the list.
 * Otherwise onCreate builds the playlist directly from the resource arrays. Context menu entries
 * are chosen per row from cache and playback state, each carrying its row position as the item id,
 * which onContextItemSelected maps back to a playlist index.
 */
package com.mivorio.dev232445.app282492;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

public class Podcast9030 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * -1 means not yet resolved; onCreate fills it from ActionBarHelper, and it then selects the
	 * action bar title and the app title used as fallback share text.
	 */
	int activityIndex = -1;
	
	// Context menu groups
	private static final int RINGTONE_MENU_GROUP = 1;
	/**
	 * Menu group ids tell onContextItemSelected which action an entry stands for, while the
	 * entry's item id carries the clicked row position instead.
	 */
	private static final int NOTIFICATION_MENU_GROUP = 2;
	private static final int ALARM_MENU_GROUP = 3;
	private static final int SHARE_MENU_GROUP = 4;
	private static final int TRACK_INFO_GROUP = 6;
	/**
	 * Groups 11 to 19 are the per-track commands that onCreateContextMenu adds or leaves out
	 * depending on cache and playback state.
	 */
	private static final int DOWNLOAD_AND_PLAY_CMD_GROUP = 11;
	private static final int DOWNLOAD_CMD_GROUP = 12;
	private static final int CANCEL_CMD_GROUP = 13;
	private static final int STREAM_CMD_GROUP = 14;
	private static final int PLAY_LIST_CMD_GROUP = 15;
	private static final int PAUSE_CMD_GROUP = 16;
	private static final int STOP_CMD_GROUP = 17;
	private static final int REWIND_CMD_GROUP = 18;
	private static final int DELETE_CMD_GROUP = 19;
	
	// Dialog ids
	private static final int APP_DIALOG = 0;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog
	 * refills it every time it is shown.
	 */
	static final int TRACK_INFO_DIALOG = 2;
	static final int LOAD_TRACK_INFO_DIALOG = 3;
	
	/**
	 * Single file name sent to the playlist manager for load, expand and save requests, so all
	 * three act on the same stored playlist.
	 */
	private static final String PLAYLIST_FILE = "Podcast9030_playlist.json";
	
	/**
	 * Static switch that gates the download entries of the context menu and is passed to the audio
	 * service when a downloaded track autoplays.
	 */
	static boolean downloadEnabled = true;

	/** Repeat mode chosen by the user, given to each playlist that loads. */
	private static RepeatMode currentRepeatMode = RepeatMode.OFF;
	
	// Keys for getPreferences
	private static final String TRACK_INDEX = "currentTrack";
	/**
	 * PLAYMODE and TRACK_INDEX are written by saveListState; LIST_INDEX and LIST_TOP are written
	 * there too and read back by updateListView to restore the scroll position.
	 */
	private static final String PLAYMODE = "playerState";
	private static final String LIST_INDEX = "listIndex";
	private static final String LIST_TOP = "listTop";
	
	/**
	 * Looks up resource ids by name, as onCreate does for the action bar's grid button.
	 */
	private static ResourceHelper resourceIds = new ResourceHelper();
	
    /**
     * Found lazily by setCurrentTime, so it stays null until the first time update.
     */
    TextView currentTimeView;
    private TextView trackTitleView;
    /**
     * Only read by AudioServiceReceiver and cleared in onStop; while it is null, position
     * broadcasts fall back to updatePlaybackControls.
     */
    SeekBar seekBar;

    /** If true then there is no saved instance state, so this is a fresh start. */
    boolean firstResume;
    
    /** Whether the audio service is bound to this activity. */
    boolean serviceBound = false;
    
  	/** Whether we've asked the audio service to bind to us. */
  	private boolean serviceBinding = false;

    /** Service the play/stop/etc switch calls */
    AudioService audioService;
    
    /** Audio download cache service */
    AudioCacheService audioCacheService;

    /** Whether we've asked the download service to bind to us. */
  	private boolean audioCacheBinding;

	/** Whether the download cache service is bound to this activity. */
    boolean audioCacheBound;
    
    /**
     * These flags gate the set-as entries: onContextItemSelected ignores the ringtone,
     * notification and alarm groups unless the matching flag is true, and the share entry is only
     * added and acted on while shareMenuEnabled holds.
     */
    private boolean ringtoneMenuEnabled = false;
    
    private boolean notificationMenuEnabled = false;
    
    private boolean alarmMenuEnabled = false;
    
    private boolean shareMenuEnabled = true;
    
    /**
     * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
     */
    private boolean retainingInstance;

    /**
     * When false, onCreateOptionsMenu removes the share item instead of attaching a
     * ShareActionProvider.
     */
    private boolean shareActionEnabled = false;
    
    /**
     * Refresh item from the options menu, or null when the menu has no refresh action;
     * showRefreshProgress puts a spinner in its action view.
     */
    private MenuItem refreshMenuItem;

	boolean timeVisible = false;
	
	/** Current playlist. */
	Playlist playlist;
  	
  	/** Streaming mode from the preferences. */
  	private PlayMode streamingMode = PlayMode.STREAM;
  	
  	/**
  	 * Records a spinner request made before the refresh item existed, so onCreateOptionsMenu can
  	 * show it once the menu is built; also kept across restarts in the instance state.
  	 */
  	private boolean progressPending;
  	
  	/**
  	 * True when the resource arrays describe a playlist the manager must expand; it decides
  	 * whether the playlist comes from the manager or is built in onCreate, whether onStop saves
  	 * it, and whether onRestart reloads it.
  	 */
  	private boolean playlistExpandable;
  	
    /** Last status text shown in the track title. */
    private String statusText;

	CacheStore cacheStore;
    
	/**
	 * ListView state taken from the saved bundle; onResume applies it once and clears it so later
	 * resumes keep the user's own scroll.
	 */
	private Parcelable listState;
	
	/**
	 * Added to each list position to get a playlist index in the context menu, its selection
	 * handler and row clicks.
	 */
	private int listOffset;
	
    /**
     * One toast reused by setRepeatMode, so quick repeated taps replace its text instead of
     * queueing several toasts.
     */
    private Toast toast = null;
    
    /**
     * Content view of the track info dialog, inflated in onCreateDialog and cleared when the
     * dialog is dismissed or cancelled; onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    
    /** The item we're getting track info for. */
    AudioItem trackInfoItem;
    
    /** Task loading track info, track info popup fields */
    CancellableTask trackInfoLoader;
    /**
     * Started by startCacheSync and cancelled and cleared in onStop.
     */
    CacheRefreshTask2 cacheSyncTask;
    /**
     * The track info fields below are filled by the loader listeners, shown by onPrepareDialog and
     * carried across restarts in the instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Reset by prepareTrackInfo, captured in onSaveInstanceState while the dialog is shown, and
     * reapplied by scrollRunnable.
     */
    int trackInfoScrollY;
    
    /** If true then the track info dialog is visible or has died temporarily. */
    boolean showingTrackInfo;

    /** Handler used to post delayed operations */
  	private final Handler handler = new Handler();
    
    /** Background darkener for rounded corner curves */
    private ImageView backgroundFrosting;

	/**
	 * Keeps the refresh action in the options menu; set whenever the playlist is expandable and
	 * saved in the instance state.
	 */
	private boolean refreshActionNeeded;

	/**
	 * Each receiver is created and registered in onStart only while its field is null, and
	 * unregistered and nulled in onStop, so a second onStart never registers it twice.
	 */
	private AudioServiceReceiver audioServiceReceiver;

	/** Receiver for download notifications from AudioCacheService. */
    private AudioCacheServiceReceiver audioCacheReceiver;

	private SetRingtoneReceiver ringtoneReceiver;

	private PlaylistManagerReceiver playlistManagerReceiver;
    
    /** Connection to the audio service. */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
    
    /** Connection to the audio cache service. */
    private ServiceConnection audioCacheConnection = new AudioCacheConnection(this);

    /** Blinks the current time while the track is paused */
	private EventDispatcher timeBlinker = new EventDispatcher(new BlinkRunnable2(this));
    
    /** Scrolls the track info dialog back to its saved position. */
    Runnable scrollRunnable = new Runnable() {
    	// Both lookups are null-checked because the dialog may have been dismissed by the time
    	// this runs.
    	@Override
		public void run() {
    		if (trackInfoView != null){
    			ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
    			if (scrollView != null) {
    				scrollView.scrollTo(0, trackInfoScrollY);
    			}
    		}
    	}
    };
    
    /** Formats a time in milliseconds for display. */
    static String formatTime(int millisecs) {
    	// Shared formatter used for the current time field and for position broadcasts, both given
    	// milliseconds.
    	return FormatUtils.formatTime(millisecs);
    }
    
    /**
     * Only forwards to the superclass; this screen starts no activity for a result.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Builds "title (album, artist, date) uri" from the item and wraps it in the listening_to
     * string. With title Ep 1, album Show, no artist or date and uri ep1.mp3 the track part is "Ep
     * 1 (Show) ep1.mp3". A null item or one with neither title nor uri gives an empty track part.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
    	String trackTitle;
 		if (audioItem != null){
			String title = audioItem.getTitle();
			if (title != null && title.length() > 0){
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String date = audioItem.getDate();
				
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasDate = date != null && date.length() > 0;
				
				// The parenthesised part is only added when at least one of album, artist or date
				// is non-empty; artist and date are each preceded by a comma only when something
				// comes before them.
				if (hasAlbum || hasArtist || hasDate ){
					title = title + " (";
					if (hasAlbum){
						title = title + album;
						if (hasArtist){
							title = title + ", " + artist; 
						}
						if (hasDate){
							// The stored date string is parsed by DateParser and shown as an
							// abbreviated date in the device locale.
							title = title + ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
						}
					}
					else if (hasArtist) {
						title = title + artist; 
						if (hasDate){
							title = title + ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
						}
					}
					else if (hasDate){
						title = title + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
					}
					title = title + ")";
				}
				// The title is non-empty on this branch, so the uri is always appended after a
				// single space.
				trackTitle = (title.length() > 0 ? title + " " : title) + audioItem.getUri();
			}
			else {
				// Without a title the uri alone is used, or an empty string when there is none.
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0){
					trackTitle = audioItem.getUri();
				}
				else {
					trackTitle = "";
				}
			}
		}
 		else {
 			trackTitle = "";
 		}
        
        String nowPlayingText = getString(R.string.listening_to, trackTitle);
        return nowPlayingText;
    }
    
    /**
     * Checks in order that external storage is mounted, a playlist exists, the position is valid,
     * the track is not a live stream and, for the ringtone type only, the device has a phone; each
     * failure shows its own toast. On success SetRingtoneService is started with the item, the
     * playlist folder and the type.
     */
    private void setAsRingtone(int position, int type){
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
	    	if (playlist != null){
	    		AudioItem audioItem = null;
	    		if (playlist.isValidIndex( position )){
	    			audioItem = playlist.getItem( position );
	    		}
	    		if (audioItem != null){
            		if (audioItem.getTrackType().isLiveStream()){
            			String typeName = getRingtoneTypeName(type);
            			String text = getString(R.string.unable_to_set_live_stream, typeName);
            			Toast.makeText(Podcast9030.this, text, Toast.LENGTH_LONG).show();
            		}
            		else {
           				// Defaults to true when no TelephonyManager is available; on a device with
           				// PHONE_TYPE_NONE notification and alarm sounds can still be set, but not
           				// the ringtone.
           				boolean isPhone = true;
            			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            			if (tm != null){
            				isPhone = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
            			}
            			if (isPhone || type != RingtoneManager.TYPE_RINGTONE){
							Intent serviceIntent = new Intent(this, SetRingtoneService.class);
							serviceIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", audioItem);
							serviceIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							serviceIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", type);
							startService(serviceIntent);
            			}
            			else {
            				Toast.makeText(Podcast9030.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            			}
            		}
	    		}
	    		else {
	        		Toast.makeText(Podcast9030.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
	    		}
	    	}
	    	else {
	    		Toast.makeText(Podcast9030.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
	    	}
    	}
    	else {
    		String text = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type));
    		Toast.makeText(Podcast9030.this, text, Toast.LENGTH_LONG).show();
    	}
    }

    /**
     * Asks the playlist manager service to load the saved playlist file, passing the maximum age
     * it may have. The answer comes back to PlaylistManagerReceiver as PLAYLIST_LOADED, which
     * installs the playlist, or PLAYLIST_NOT_LOADED, which falls back to expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
		Intent playlistLoadIntent = new Intent("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.LOAD", null, this, Podcast9030_PlaylistManager.class);
		playlistLoadIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
		playlistLoadIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		startService(playlistLoadIntent);
    }
    
    /**
     * The first call creates the adapter; later calls keep it and swap in the current playlist,
     * and the cache store only when the cache service is bound.
     */
    private void updateListView(ListView listView) {
	    if (listView != null){
    	    if (getListAdapter() == null){
    	    	setListAdapter(new PlaylistAdapter(Podcast9030.this, playlist, audioCacheService,
    	    			R.layout.podcast_list_row_podcast9030));
    	    }
    	    else {
    	    	PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
    	    	if (adapter != null){
    	    		adapter.setPlaylist(playlist);
    	    		if (audioCacheService != null) {
    	    			adapter.setCacheStore( audioCacheService );
    	    		}
    	    	}
    	    }
    	    
    	    // Restore scroll position
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null){
    	    	int listIndex = prefs.getInt(LIST_INDEX, 0);
    	    	int listTop = prefs.getInt(LIST_TOP, 0);
    	    	getListView().setSelectionFromTop(listIndex, listTop);
			}

    	    // On a fresh start, begin playing the first track if nothing from
    	    // this playlist is playing yet.
    	    if (firstResume && playlist != null && audioService != null){
    	    	boolean isPlaylistSelected = playlist.isSamePlaylist( audioService.getPlaylist() );
    	    	
    	    	if (audioService.isStopped() ||
    	    		(audioService.isPaused() && !isPlaylistSelected) ){
    	    		playTrack(0);
    	    	}
    	    	firstResume = false;
    		}

	    }
    }
    
    /**
     * Static, so the choice survives this activity instance; PlaylistManagerReceiver reads it to
     * give each loaded or expanded playlist the current repeat mode.
     */
    static RepeatMode getRepeatMode() {
    	return currentRepeatMode;
    }

    /**
     * Applies the mode to the static field, the service and the playlist, then stores its enum
     * name under REPEAT_MODE in a named preferences file. The menu passes null, which changes the
     * mode silently; the repeat button passes a message, which is shown in the reused toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
    	currentRepeatMode = repeatMode;
    	if (audioService != null) {
    		audioService.setRepeatMode( repeatMode );
    	}
    	if (playlist != null) {
			playlist.setRepeatMode( repeatMode );
    	}
		
		// Save the new repeat mode to preferences
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", Context.MODE_PRIVATE);
    	if (settings != null){
    		SharedPreferences.Editor editor = settings.edit();
    		if (editor != null){
    			editor.putString( "REPEAT_MODE", repeatMode.name() );
    			editor.commit();
    		}
    	}
    	
    	if (toastMessage != null && toastMessage.length() > 0){
    		if (toastMessage != null && toastMessage.length() > 0){
				if (toast == null){
					toast = Toast.makeText(Podcast9030.this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null){
					toast.setText(toastMessage);
					toast.show();
				}		
    		}
    	}
    }

	/**
	 * The text is also kept in statusText so onSaveInstanceState can restore it; the view is
	 * looked up again when null because onStop and playTrack clear it.
	 */
	private void setTrackTitle(String text){
		statusText = text;
		if (trackTitleView == null){
			trackTitleView = (TextView) findViewById(R.id.track_title);
    	}
		if (trackTitleView != null){
    		trackTitleView.setText(text);
    	}
    }

	/** Shows the service's position in the time field, blinking it while paused. */
	void updatePlaybackControls() {
		if (isPlaylistPlaying()) {
			setCurrentTime(formatTime(audioService.getPosition()));
			if (audioService.isPaused()) {
				timeBlinker.start();
			}
			else {
				timeBlinker.stop();
				currentTimeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Shows what the audio service is playing in the track title. */
	void updateNowPlayingText() {
		if (audioService != null) {
			setTrackTitle(audioService.getNowPlayingText());
		}
	}

	/** Returns whether the given uri has a downloaded copy in the cache. */
	boolean isCachedFile(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0 &&
				new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * The helper runs before super, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
	    LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
    /**
     * User selected a song from the list.
     * 
     * @param position song number to activate
     */
    final void playTrack(int position) {
    	if (playlist != null){
    		playlist.setCurrentIndex(position);
    	}
    	
    	// Needs the list adapter to be set already; the position is used both as the playlist
    	// index and as the adapter position.
    	AudioItem selectedItem = (AudioItem) getListAdapter().getItem(position);
    	
    	if (selectedItem != null && audioService != null) {
    		audioService.setPlaylist(playlist);
    		
    		audioService.refreshPlaylist();
    		audioService.setUserInitiated(true);
    		Intent intent = new Intent(audioService.getPlayAction(), null, Podcast9030.this, audioService.getClass());
    		intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", position);
    		
    		if (audioCacheService != null){
    			// A negative value means no saved position, so only 0 or more is sent; a rewound
    			// track has 0 saved and so starts from the beginning.
    			int resumePos = audioCacheService.getSavedPosition( selectedItem.getUri() );
        		if (resumePos >= 0){
        			intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", resumePos);
        		}
    		}
    		startService(intent);
    		
    		// Cleared so the next setTrackTitle looks the view up again.
    		trackTitleView = null;
    		
    		// serviceBinding is set first so startAndBindAudioService and onStop treat this bind
    		// as pending.
    		if (serviceBound == false) {
          		serviceBinding = true;
          		
          		bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
          	}
    	}
    	
    }

    /** Hands the given playlist to the audio service, keeping the current track and state. */
    void updateServicePlaylist(Playlist newPlaylist) {
    	// Hands newPlaylist to the service without losing its place. If the service has no
    	// playlist, the new one is simply set. If its playlist is a different playlist altogether,
    	// nothing changes. Otherwise the current track is found again: e.g. service at index 3 on
    	// item X, new list has X at 5: getItem(3) differs, indexOf(X) gives 5, so index 5 becomes
    	// current. The service's playback state is copied over in either case.
    	if (audioService != null && newPlaylist != null) {
    		Playlist currentPlaylist = audioService.getPlaylist();
    		if (currentPlaylist != null) {
    			Playlist.beginUpdate();
    			if (!currentPlaylist.isEqualTo(playlist)) {
    				if (!currentPlaylist.isSamePlaylist(newPlaylist)) {
    					return;
    				}
    				int trackIndex = currentPlaylist.getCurrentIndex();
    				// An index of -1, or an item at the old index that differs from what the
    				// service plays, means the track moved; it is searched first by item and then
    				// by uri.
    				if (trackIndex == -1 || !AudioItem.isSame(newPlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
    					AudioItem currentItem = audioService.getCurrentItem();
    					if (currentItem != null) {
    						trackIndex = newPlaylist.indexOf(currentItem);
    						if (trackIndex == -1) {
    							trackIndex = newPlaylist.indexOf(currentItem.getUri());
    						}
    					}
    					else {
    						trackIndex = -1;
    					}
    				}
    				// When the track is not found the new playlist keeps its own current index.
    				if (newPlaylist.isValidIndex(trackIndex)) {
    					newPlaylist.setCurrentIndex(trackIndex);
    				}
    			}
    			newPlaylist.setPlaybackState(audioService.getPlaybackState());
    		}
    		audioService.setPlaylist(newPlaylist);
    		audioService.refreshPlaylist();
    	}
    }
    
	/**
	 * Only the three RingtoneManager types are accepted; any other value throws
	 * IllegalArgumentException, so callers must pass one of them.
	 */
	private String getRingtoneTypeName(int type) {
		String typeString;
		switch (type){
		case RingtoneManager.TYPE_RINGTONE:
			typeString = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeString = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeString = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeString;
	}
	
    /**
     * Builds an empty playlist with this screen's id and settings and publishes it through the
     * manager's static setCurrentPlaylist before starting the expand request, since the intent
     * itself carries only resource ids and the file name. The manager expands and saves it and
     * answers with PLAYLIST_EXPANDED or an ERROR broadcast, either of which hides the spinner
     * shown here.
     */
    final void expandPlaylist() {
    	Intent playlistExpandIntent = new Intent("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast9030_PlaylistManager.class);
    	
    	Playlist newPlaylist = 
			new PlaylistExpander(this)
    			.setId("Podcast9030/podcast_playlist_282492_232445_9030")
    			.setAdvanceMode(AdvanceMode.MANUAL)
    			.setShuffleMode(getPlaybackOrder())
    			.setRepeatMode(RepeatMode.OFF)
    	    	.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9030_Episode")
    			.build();
    	
    	// When the playlist cannot be built, the list is redrawn with whatever playlist is already
    	// held.
    	if (newPlaylist != null){
    		Podcast9030_PlaylistManager.setCurrentPlaylist(newPlaylist);

    		playlistExpandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9030_track_files);
        	playlistExpandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9030_track_titles);
        	playlistExpandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9030_track_descriptions);
        	playlistExpandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9030_track_types);
        	
        	playlistExpandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);
        	playlistExpandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

    	    startService(playlistExpandIntent);
    	    
    	    // Show progress indicator in title bar
    	    showRefreshProgress();
    	}
    	else {
    	    Toast.makeText(Podcast9030.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
    	    updateListView( getListView() );
    	}
    }
    
    /**
     * Takes the shuffle mode from the playlist, else from the service, else sequential; onCreate
     * calls it while building the first playlist, when only the service or the default can supply
     * it.
     */
    final ShuffleMode getPlaybackOrder() {
    	ShuffleMode order = null;
    	if (order == null) {
    		if (playlist != null){
    			order = playlist.getShuffleMode();
    		}
    		else if (audioService != null){
    			order = audioService.getShuffleMode();
    		}
    		else {
    			order = ShuffleMode.SEQUENTIAL;
    		}
    	}
		return order;
	}

	/**
	 * Stores the first visible row and the pixel offset of its top. E.g. row 12 scrolled 30 pixels
	 * above the top stores 12 and -30, which updateListView passes back to setSelectionFromTop.
	 * With no child view the offset is 0. The playlist's playback state and current index are
	 * stored too when there is a playlist.
	 */
	private void saveListState() {
    	// Save scroll position
    	int listIndex = getListView().getFirstVisiblePosition();
    	View childAt = getListView().getChildAt(0);
    	int listTop = childAt == null ? 0 : childAt.getTop();
    	
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null){
	        	editor.putInt(LIST_INDEX, listIndex);
	        	editor.putInt(LIST_TOP, listTop);
	        	if (playlist != null){
		        	editor.putString( PLAYMODE, playlist.getPlaybackState().name() );
		        	editor.putInt( TRACK_INDEX, playlist.getCurrentIndex() );
	        	}
	        	editor.commit();
	        }
		}
    }

	/** Shows the given text in the current time field. */
	void setCurrentTime(String text) {
		if (currentTimeView == null){
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null){
			currentTimeView.setText(text);
		}
	}
    
    /**
     * True when the service is bound and holds the same playlist as this screen; the service's
     * play state is not looked at.
     */
    final boolean isPlaylistPlaying(){
    	boolean isPlaying = audioService != null && playlist != null && 
    			playlist.isSamePlaylist( audioService.getPlaylist() );
    	return isPlaying;
    }
    
    /**
     * Prefers the service's now-playing text followed by the current item's uri; the no_track text
     * itself is left out, leaving only the uri. Without a now-playing track it uses the playlist's
     * current item, and when that gives nothing, the listening_to text with the app title.
     */
    private Intent buildShareIntent() {
		String text = "";
        if (audioService != null && audioService.hasNowPlaying()) {
        	String nowPlaying = audioService.getNowPlayingText();
        	if (nowPlaying != null && nowPlaying.length() > 0 &&
        			!nowPlaying.equals( getString(R.string.no_track) ) ){
        		text = getString(R.string.listening_to, nowPlaying);
        	}

        	AudioItem item = audioService.getCurrentItem();
        	if (item != null){
        		if (text.length() > 0){
        			text += " ";
        		}
        		text += item.getUri();
        	}

        }
        else if (playlist != null && playlist.getCurrentIndex() != -1){
        	text = buildNowPlayingText( playlist.getCurrentItem() );
        }
    	
    	String extraText = text.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex)) : text;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);
    	return sendIntent;
    }
    
	/**
	 * Without a refresh item the request is only remembered in progressPending, to be replayed
	 * when the options menu is built.
	 */
	private void showRefreshProgress() {
    	if (refreshMenuItem != null){
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
    	}
    	else {
        	progressPending = true;
    	}
    }
	
    /** New track info starts at the top of the dialog. */
    void prepareTrackInfo() {
    	// Called when a new track info is loaded, so the description does not open at the previous
    	// track's scroll offset.
    	trackInfoScrollY = 0;
    }

    /** The track info request is done: nothing to load again after a restart. */
    void resetTrackInfoRequest() {
    	// Clearing trackInfoItem keeps onSaveInstanceState from storing it, so a later onCreate
    	// does not treat the restart as a track info request to resume.
    	trackInfoLoader = null;
    	trackInfoItem = null;
    }

    /**
     * progressPending is cleared even without a refresh item, so a menu built later does not bring
     * the spinner back.
     */
    final void hideRefreshProgress(){
		if (refreshMenuItem != null){
			refreshMenuItem.setActionView(null);
    	}
		progressPending = false;
    }

    /** Starts the task that brings the rows' cache states up to date. */
    void startCacheSync() {
    	cacheSyncTask = new CacheRefreshTask2(this);
    	if (cacheSyncTask != null) {
    		cacheSyncTask.execute();
    	}
    }
    
    /**
     * The playlist is published through the manager's static setCurrentPlaylist because the save
     * intent carries only the file name.
     */
    final void savePlaylist() {
    	Intent playlistSaveIntent = new Intent("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.SAVE", null, this, Podcast9030_PlaylistManager.class);
    	playlistSaveIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", PLAYLIST_FILE);

    	Podcast9030_PlaylistManager.setCurrentPlaylist(playlist);
	    
    	startService(playlistSaveIntent);
    }
    
    /**
     * The two flags keep repeated calls from binding twice while a bind is pending or done. The
     * bind uses BIND_AUTO_CREATE with the START action, so the service is created by the binding
     * itself.
     */
    final void startAndBindAudioService() {
    	if (!serviceBound && !serviceBinding){
    		serviceBinding = true;
    		
	    	Intent startIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, this, AudioService.class);
	    	startIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
			bindService(startIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);

    	}
    }

	/**
	 * Transport buttons. Play hands this playlist to the service and plays its current index, or 0
	 * without a playlist. Previous and next go to the service when it holds this playlist;
	 * otherwise they only move the playlist's current index and redraw the rows.
	 */
	@Override
	public void onClick(View view) {
		if (view != null){
			int id = view.getId();

			if (id == R.id.play) {
				if (audioService != null){
            		audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, Podcast9030.this, audioService.getClass());
					intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
					startService(intent);
				}
			}
			
			else if (id == R.id.pause) {
				if (audioService != null){
					Intent intent = new Intent(audioService.getPauseAction(), null, Podcast9030.this, audioService.getClass());
					startService(intent);
				}
			}

			else if (id == R.id.stop) {
				if (audioService != null){
					Intent intent = new Intent(audioService.getStopAction(), null, Podcast9030.this, audioService.getClass());
					startService(intent);
				}
			}

			else if (id == R.id.prev) {
				boolean isNowPlayingPlaylistLoaded = isPlaylistPlaying();
				if ( isNowPlayingPlaylistLoaded ){
					Intent intent = new Intent(audioService.getPreviousAction(), null, Podcast9030.this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null){
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(Podcast9030.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}

			else if (id == R.id.next) {
				boolean isNowPlayingPlaylistLoaded = isPlaylistPlaying();
				if ( isNowPlayingPlaylistLoaded ){
					Intent intent = new Intent(audioService.getNextAction(), null, Podcast9030.this, audioService.getClass());
					startService(intent);
				}
				else if (playlist != null){
					playlist.next(AdvanceMode.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				else {
					Toast.makeText(Podcast9030.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
    		}

			else if (id == R.id.indicator_shuffle_box){
				// Flips between sequential and shuffle based on the effective order; without a
				// playlist nothing changes.
				if (getPlaybackOrder() == ShuffleMode.SEQUENTIAL ){
					ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
					if (playlist != null) {
						playlist.setShuffleMode(shuffleMode);
					}
				}
				else {
					ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
					if (playlist != null) {
						playlist.setShuffleMode(shuffleMode);
					}
				}
			}
			else if (id == R.id.indicator_repeat_box){
				// Cycles off, one track, all tracks, then back to off, toasting each new mode.
				RepeatMode repeatMode = getRepeatMode();
				
		    	switch (repeatMode){
		    	case OFF:
		    		setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song) );
		    		break;
		    	case ONE_TRACK: 
		    		setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
		    		break;
		    	case ALL_TRACKS:
		    		setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
		    		break;
		    	default:
		    		break;
		    	}

			}
			
		}
		
	}
	
	/**
	 * The item id is the row position given in onCreateContextMenu, and listOffset is added to
	 * reach the playlist index. An id of -1, or an unknown group, goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true;
		Intent intent = null;
		AudioItem audioItem;
		int groupId = item.getGroupId();
		int itemId = item.getItemId(); 
		if (itemId != -1){
			// E.g. a listOffset of 10 and a long press on row 4 gives track 14.
			int trackIndex = itemId + listOffset;
			switch (groupId) {
			case RINGTONE_MENU_GROUP:
				if (ringtoneMenuEnabled){
					setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
				
			case NOTIFICATION_MENU_GROUP:
				if (notificationMenuEnabled){
					setAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			
			case ALARM_MENU_GROUP:
				if (alarmMenuEnabled){
					setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
				
			// Shares one track's text; buildNowPlayingText supplies it and the app title is used
			// when it is empty.
			case SHARE_MENU_GROUP:
				if (shareMenuEnabled){
					if (playlist != null){
			    		audioItem = playlist.getItem(trackIndex);
			    		
			    		if (audioItem != null){
			    			String extraText = buildNowPlayingText(audioItem);
			    			if (extraText.length() == 0){
			    				extraText = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
			    			}
			    			
		    	    		intent = new Intent(Intent.ACTION_SEND);
		    	            intent.setType("text/plain");
		    	            intent.putExtra(Intent.EXTRA_TEXT, extraText);
			    		}
			    		else {
			        		Toast.makeText(Podcast9030.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			    		}
			    	}
			    	else {
			    		Toast.makeText(Podcast9030.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			    	}

			    	if (intent != null){
				    	startActivity(intent);
			    	}
				}
				break;
				
			// Only records the item and shows the progress dialog; onPrepareDialog starts the
			// actual loading task.
			case TRACK_INFO_GROUP:
				if (playlist != null){
					audioItem = playlist.getItem(trackIndex);
					if (audioItem != null){
						audioItem.getTrackType().isLiveStream();
						trackInfoItem = audioItem;
						showDialog(LOAD_TRACK_INFO_DIALOG);
					}
				}
				break;

			// Only remote tracks that are not live streams can be downloaded. With the cache
			// service bound the request goes to it directly; otherwise an intent starts it.
			// Autoplay is requested, so AudioCacheServiceReceiver plays the track once DOWNLOADED
			// or ALREADY_IN_CACHE arrives.
			case DOWNLOAD_AND_PLAY_CMD_GROUP: 
				if (playlist != null){
					audioItem = playlist.getItem(trackIndex);
					if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()){
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else {
				    		intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				    		intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri() );
				    		intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
				    		startService(intent);
						}
					}
				}
				break;

			// Same path as download-and-play with autoplay off, so the finished download is only
			// cached.
			case DOWNLOAD_CMD_GROUP:
				if (playlist != null){
					audioItem = playlist.getItem(trackIndex);
					if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()){
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else {
				    		intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				    		intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri() );
				    		intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
				    		startService(intent);
						}
					}
				}
				break;
				
			// Cancelling needs the bound cache service; without it nothing happens.
			case CANCEL_CMD_GROUP: 
				if (playlist != null && audioCacheService != null){
					audioItem = playlist.getItem(trackIndex);
					if (audioItem != null){
						audioCacheService.cancelDownload( audioItem.getUri() );
					}
				}
				break;
				
			// Streaming and playing take the same path through playTrack.
			case STREAM_CMD_GROUP:
				playTrack(trackIndex);
				break;
				
			case PLAY_LIST_CMD_GROUP:
				playTrack(trackIndex);
				break;
				
			// Pause and stop act only when the row is the current track of the playlist the
			// service holds; other rows are ignored.
			case PAUSE_CMD_GROUP:
				if (audioService != null && playlist != null){
					boolean isThisFilePlaying = playlist.isSamePlaylist( audioService.getPlaylist() ) &&
							playlist.isCurrentIndex( trackIndex );
					if (isThisFilePlaying){
						audioService.refreshPlaylist();
						audioService.setUserInitiated(true);
		        		Intent serviceIntent = new Intent(audioService.getPauseAction(), null, Podcast9030.this, audioService.getClass());
						startService(serviceIntent);
					}
				}
				break;
				
			case STOP_CMD_GROUP:
				if (audioService != null && playlist != null){
					boolean isThisFilePlaying = playlist.isSamePlaylist( audioService.getPlaylist() ) &&
							playlist.isCurrentIndex( trackIndex );
					if (isThisFilePlaying){
						audioService.refreshPlaylist();
						audioService.setUserInitiated(true);
		        		Intent serviceIntent = new Intent(audioService.getStopAction(), null, Podcast9030.this, audioService.getClass());
						startService(serviceIntent);
					}
				}
				break;
				
			// When the row is the loaded track the service seeks to 0; in both branches the saved
			// position becomes 0, so a later playTrack sends a seek to 0. The rows are redrawn
			// only when something changed.
			case REWIND_CMD_GROUP:
				if (audioService != null && playlist != null){
					boolean isThisFileLoaded = playlist.isSamePlaylist( audioService.getPlaylist() ) &&
							playlist.isCurrentIndex( trackIndex );
					boolean modified = false;
					if (isThisFileLoaded){
						audioService.refreshPlaylist();
						audioService.setUserInitiated(true);
						audioService.seekTo(0);
						if (audioCacheService != null){
							audioCacheService.setSavedPosition( playlist.getItemUri(trackIndex), 0 );
						}
						modified = true;
					}
					else if (audioCacheService != null){
						audioCacheService.setSavedPosition( playlist.getItemUri(trackIndex), 0 );
						modified = true;
					}
					
					if (modified){
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// Deletion goes through the bound cache service or an intent; the DELETED broadcast
			// then shows a toast if the uri is in this playlist.
			case DELETE_CMD_GROUP:
				if (playlist != null){
					audioItem = playlist.getItem(trackIndex);
					
					if (audioItem != null){
						if (audioCacheService != null){
							audioCacheService.delete( audioItem.getUri() );
						}
						else {
				    		intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
				    		intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri() );
				    		startService(intent);
						}
					}
				}
				break;
				
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Sets up the action bar and the list's context menu, restores the track info and progress
	 * state from a saved bundle, then gets a playlist: from the manager when the arrays need
	 * expanding, or built directly from the four resource arrays.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        // Only looked up when still -1, the initial value.
        if (activityIndex == -1){
        	activityIndex = ActionBarHelper.getActivityIndex(this);
        }
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			ActionBarHelper.setupActionBar(actionBar, false, resourceIds.getResourceId(this, "button_grid"));
            ActionBarHelper.applyTitle(actionBar, activityIndex);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);
		
        View background = findViewById(R.id.background_frosting);
        if (background != null){
        	background.setBackgroundColor(0x7f333333);
        }
        	
        // restoringTrackInfo is true when a load was pending or the dialog was showing, so the
        // playlist load below is asked for with a maximum age of 0 instead of a day.
        boolean restoringTrackInfo = false;
		if (savedInstanceState != null){ 
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			restoringTrackInfo = trackInfoItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null){
				setTrackTitle(statusText);
			}
			
            // Restores the spinner and refresh state that onSaveInstanceState wrote, so a restart
            // during expansion keeps showing progress.
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
        	refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Only a start without saved state counts as fresh, so only then does updateListView
        // autoplay the first track.
        firstResume = savedInstanceState == null;
            
        // The manager is idle here, so this screen decides: an expandable playlist is requested
        // from the manager, any other is built at once from the resource arrays and bound to the
        // list.
        if ( !Podcast9030_PlaylistManager.isLoadingOrExpanding(this) ){
        	playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9030_track_types, R.array.Podcast9030_track_files);
        	if (playlistExpandable){
        		refreshActionNeeded = true;
        		loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L);
        	}
        	else {
	        	playlist = 
		        	new PlaylistExpander(this)
		        			.setId("Podcast9030/podcast_playlist_282492_232445_9030")
		        			.addTracks(this, R.array.Podcast9030_track_files, R.array.Podcast9030_track_titles,
		        					R.array.Podcast9030_track_descriptions, R.array.Podcast9030_track_types)
		        			.setAdvanceMode(AdvanceMode.MANUAL)
		        			.setShuffleMode(getPlaybackOrder())
		        			.setRepeatMode(RepeatMode.OFF)
		        	    	.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9030_Episode")
        				.build();
        		updateListView(listView);
        	}
        }
        else {
        	// The manager is busy and its broadcast will deliver the playlist. On a fresh start
        	// the expandable flags are recomputed, since no saved state supplies them, and a
        	// running expansion gets its spinner.
        	if (savedInstanceState == null) {
	    		refreshActionNeeded = playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9030_track_types, R.array.Podcast9030_track_files);
        	}
        	
	    	if (Podcast9030_PlaylistManager.isExpanding(this)){
	        	showRefreshProgress();
	        }
	    }
        
		// Volume keys control the music stream while this activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        AppUpdater.check(this);
    }
    
    /**
     * Adds entries only for a valid playlist index. Each entry gets the unadjusted row position as
     * its item id, so onContextItemSelected adds listOffset again. Download, cancel and stream
     * entries are built for remote tracks not yet cached; play, pause, stop, rewind and delete for
     * the rest. Share and track info are added for every valid row.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		boolean isCurrentTrack;
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int clickedPosition = info.position;
		int position = listOffset + clickedPosition;
		
		if (playlist != null && playlist.isValidIndex( position )){
			AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null){
				menu.setHeaderTitle( audioItem.getTitle() );
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (audioCacheService != null) {
			    // This branch covers remote tracks that are neither local nor cached; all other
			    // rows fall to the else branch below.
			    if (audioItem != null && audioItem.isRemote() && !audioItem.isLocal() && !audioCacheService.isCached( audioItem.getUri() )){
			    	if (downloadEnabled){
				    	String fromUri = audioItem.getUri();
				    	CacheState state;
				    	// Download is offered unless the track is queued, downloading, downloaded
				    	// or playing; download-and-play is also withheld while streaming. E.g. a
				    	// streaming track only offers plain download.
				    	boolean canDownload = audioCacheService != null &&
				    			(state = audioCacheService.getState(fromUri)) != CacheState.QUEUED &&
				    			state != CacheState.DOWNLOADING && state != CacheState.DOWNLOADED &&
				    			state != CacheState.PLAYING;
				    	if (canDownload){
				    		if (audioCacheService.getState( audioItem.getUri() ) != CacheState.STREAMING){
				    			menu.add(DOWNLOAD_AND_PLAY_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_download_and_play);
				    		}
				    		menu.add(DOWNLOAD_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_download);
				    	}
			    	}
			    	
			        // If it's downloading, show menu item to stop it
			    	String downloadUri = audioItem.getUri();
			    	// Cancel appears only while the track is actually downloading.
			    	if (audioCacheService != null && audioCacheService.getState(downloadUri) == CacheState.DOWNLOADING){
			    		menu.add(CANCEL_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_cancel_download);
			    	}

			    	// If it's not already streaming, downloading, downloaded or playing
			    	String streamUri = audioItem.getUri();
			    	CacheState streamState;
			    	// Streaming is offered unless the track is already streaming, downloading,
			    	// downloaded or playing.
			    	boolean canStream = audioCacheService != null &&
			    			(streamState = audioCacheService.getState(streamUri)) != CacheState.STREAMING &&
			    			streamState != CacheState.DOWNLOADING && streamState != CacheState.DOWNLOADED &&
			    			streamState != CacheState.PLAYING;
			    	if (canStream){
			    		menu.add(STREAM_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_stream);
			    	}

			    	// Pause needs the service playing this row; stop also accepts paused; rewind
			    	// appears when the service position is past 0, or, for other rows, when a
			    	// saved position past 0 exists.
			    	isCurrentTrack = audioService != null && playlist.isSamePlaylist( audioService.getPlaylist() ) &&
							playlist.isCurrentIndex( position );

			        if (isCurrentTrack && audioService.isPlaying()){
				        menu.add(PAUSE_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_pause);
			        }
					if (isCurrentTrack && (audioService.isPlaying() || audioService.isPaused()) ){
				        menu.add(STOP_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_stop);
						if (audioService != null && audioService.getPosition() > 0){
					        menu.add(REWIND_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
						}
					}
					else if (audioCacheService.getSavedPosition( audioItem.getUri() ) > 0){
				        menu.add(REWIND_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
					}

				}
			    else {
			        isCurrentTrack = audioService != null && playlist.isSamePlaylist( audioService.getPlaylist() ) &&
							playlist.isCurrentIndex( position );
			        // Here the playlist's own playback state decides: play is shown unless this
			        // row is current and playing, pause while playing or preparing, stop unless
			        // stopped.
			        PlaybackState playbackState = playlist.getPlaybackState();
					if (!isCurrentTrack || playbackState != PlaybackState.Playing ){
				        menu.add(PLAY_LIST_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_play);
					}
					if (isCurrentTrack){
				        if (playbackState == PlaybackState.Playing || 
				        		playbackState == PlaybackState.Preparing){
					        menu.add(PAUSE_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_pause);
						}
				        if (playbackState != PlaybackState.Stopped){
					        menu.add(STOP_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_stop);
				        }
						if (audioService != null && audioService.getPosition() > 0){
					        menu.add(REWIND_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
						}
					}
					else if (audioCacheService.getSavedPosition( audioItem.getUri() ) > 0){
				        menu.add(REWIND_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_rewind);
					}
					// Delete appears only for tracks that have a cached copy.
					if (audioItem != null && audioCacheService.isCached( audioItem.getUri() )) {
						menu.add(DELETE_CMD_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_delete);
					}
			    }
			}
			if (shareMenuEnabled){
			    menu.add(SHARE_MENU_GROUP, info.position, Menu.NONE, R.string.audio_context_menu_share);
			}
			menu.add(TRACK_INFO_GROUP, info.position, Menu.NONE, R.string.track_info_dialog_title);
		}
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
    	// Each dialog is created once per id and refilled by onPrepareDialog. The track info
    	// dialog keeps its view in trackInfoView; both its OK button and cancelling clear
    	// showingTrackInfo, so it is not shown again after a restart. The loading dialog is
    	// indeterminate and cancelling it goes to DialogCancelTaskListener2.
    	Dialog dialog;
		switch (id) {
			case APP_DIALOG:
				dialog = DialogFactory.create(this);
				break;
			case TRACK_INFO_DIALOG:
		        trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);	
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showingTrackInfo = false;
							trackInfoView = null;
						}
					})
			        .setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								showingTrackInfo = false;
								trackInfoView = null;
							}
			        })
					.create();
			    break;
			case LOAD_TRACK_INFO_DIALOG:
		    	ProgressDialog progressDialog = new ProgressDialog(this);
		    	dialog = progressDialog;
		    	progressDialog.setMessage( getString(R.string.getting_track_info) );
		    	progressDialog.setIndeterminate(true);
		    	progressDialog.setOnCancelListener(new DialogCancelTaskListener2(this));
			    break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share provider receives its intent when the menu is built, so its text reflects what
		// is playing at that time.
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
		
	    // Show the share menu
	    if (shareActionEnabled){
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null){
	            ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
	            provider.setShareHistoryFileName( "share_history.xml" );
				provider.setShareIntent(buildShareIntent());
			}
		}
		else {
			menu.removeItem( R.id.share);
		}

	    ActionBarHelper.addCommonItems(menuInflater, menu, true);
		
		// A spinner requested before the menu existed is shown now that the refresh item can carry
		// it.
		if (refreshActionNeeded) {
			refreshMenuItem = menu.findItem(R.id.refresh);

			// If the Activity was destroyed while the playlist was expanding
			if (progressPending){
		    	showRefreshProgress();
			}
		}
		else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    protected void onDestroy(){
    	// The track info loader is cancelled because its listener was constructed with this
    	// activity; the item is cleared and the service reference dropped with it.
    	LifecycleHelper.onDestroy(this);
		super.onDestroy();
		
		
		if (trackInfoLoader != null){
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;

		audioService = null;
		
		if (backgroundFrosting != null){
			backgroundFrosting.setImageDrawable(null);
			backgroundFrosting.setBackgroundDrawable(null);
			backgroundFrosting = null;
		}
	}

    @Override
    protected void onListItemClick(ListView list, View lv, int position_parent, long id) {
    	int position = listOffset + position_parent;
    	
    	if (position >= 0) {
			Intent intent = new Intent(this, Podcast9030_Episode.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("TRACK_INDEX", position);
	        
			Podcast9030_PlaylistManager.setCurrentPlaylist(playlist);
			startActivity(intent);
    	}

	    super.onListItemClick(list, lv, position_parent, id);
    }
    
	/**
	 * Refresh saves the scroll position before expanding. The shuffle items leave handled false,
	 * so they also go on to ActionBarHelper and the superclass. Repeat items act only with a
	 * playlist. Go-to-current-track opens the episode screen only when the service holds this
	 * playlist and it has a current index.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		
		case R.id.stop:
			if (audioService != null){
				Intent intent = new Intent(audioService.getStopAction(), null, Podcast9030.this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
			
		case R.id.preferences:
			Intent settingsActivity = new Intent(this, PodcastPreferences.class);
	        startActivity(settingsActivity);
			handled = true;
			break;

		case R.id.refresh:
	        saveListState();
			expandPlaylist();
			handled = true;
			break;
			
		case R.id.share:
			startActivity(buildShareIntent());
			handled = true;
		    break;
		
		case R.id.shuffle_mode_on:
			ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
			if (playlist != null) {
				playlist.setShuffleMode(shuffleMode);
			}
			break;
			
		case R.id.shuffle_mode_off:
			shuffleMode = ShuffleMode.SEQUENTIAL;
			if (playlist != null) {
				playlist.setShuffleMode(shuffleMode);
			}
			break;
			
		case R.id.repeat_mode_off:
			if (playlist != null){
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null){
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null){
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.goto_current_track:
			if (playlist != null && audioService != null){
				boolean isPlaylistPlaying = playlist.isSamePlaylist( audioService.getPlaylist() );
				int trackIndex = playlist.getCurrentIndex();
				if (isPlaylistPlaying && trackIndex != -1){
					Intent intent = new Intent(this, Podcast9030_Episode.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("TRACK_INDEX", trackIndex);
	    	        
			    	Podcast9030_PlaylistManager.setCurrentPlaylist(playlist);
					startActivity(intent);
				}
				else {
					Toast.makeText(Podcast9030.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(Podcast9030.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;

		default:
			break;
		}

		// Then see if it's something on the top ActionBar
		if (!handled){
			// Items not handled above are offered to the shared action bar helper first and then
			// to the superclass.
			handled = ActionBarHelper.handleMenuItem(this, item);
			if (!handled){
				handled = super.onOptionsItemSelected(item);
			}
		}
		
		return handled;
	}

	/**
	 * Scroll position and playback state are stored on every pause, so updateListView can restore
	 * them later.
	 */
	@Override
    protected void onPause(){
		LifecycleHelper.beforePause();
		LifecycleHelper.onPause(this);
    	super.onPause();

        saveListState();

        retainingInstance = false;
    }
    
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == TRACK_INFO_DIALOG){
			if (showingTrackInfo &&
					trackInfoView != null){
		    	TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
		    	if (title != null){
		    		if (trackInfoTitle != null && trackInfoTitle.length() > 0){
		    			title.setText(trackInfoTitle);
		    		}
		    		else {
		    			title.setText( getString(R.string.track_has_no_title) );
		    		}
		    	}
		    	
		    	View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
		    	View artistLine = trackInfoView.findViewById(R.id.artist_line);
		    	TextView artist = (TextView) trackInfoView.findViewById(R.id.artist_text);
		    	
		    	if (trackInfoArtist != null && trackInfoArtist.length() > 0){
		    		if (artistHeading != null){
		    			artistHeading.setVisibility(View.VISIBLE);
		    		}
		    		if (artistLine != null){
		    			artistLine.setVisibility(View.VISIBLE);
		    		}
		    		if (artist != null){
		    			artist.setText(trackInfoArtist);
		    			artist.setVisibility(View.VISIBLE);
		    		}
		    		
		    	}
		    	else {
		    		if (artistHeading != null){
		    			artistHeading.setVisibility(View.GONE);
		    		}
		    		if (artistLine != null){
		    			artistLine.setVisibility(View.GONE);
		    		}
		    		if (artist != null){
		    			artist.setVisibility(View.GONE);
		    		}
		    	}
		    	
		    	View albumHeading = trackInfoView.findViewById(R.id.album_heading);
		    	View albumLine = trackInfoView.findViewById(R.id.album_line);
		    	TextView album = (TextView) trackInfoView.findViewById(R.id.album_text);
		    	
		    	if (trackInfoAlbum != null && trackInfoAlbum.length() > 0){
		    		if (albumHeading != null){
		    			albumHeading.setVisibility(View.VISIBLE);
		    		}
		    		if (albumLine != null){
		    			albumLine.setVisibility(View.VISIBLE);
		    		}
		    		if (album != null){
		    			album.setText(trackInfoAlbum);
		    			album.setVisibility(View.VISIBLE);
		    		}
		    	}
		    	else {
		    		if (albumHeading != null){
		    			albumHeading.setVisibility(View.GONE);
		    		}
		    		if (albumLine != null){
		    			albumLine.setVisibility(View.GONE);
		    		}
		    		if (album != null){
		    			album.setVisibility(View.GONE);
		    		}
		    	}

		    	View yearHeading = trackInfoView.findViewById(R.id.year_heading);
		    	View yearLine = trackInfoView.findViewById(R.id.year_line);
		    	TextView year = (TextView) trackInfoView.findViewById(R.id.year_text);
		    	
		    	if (trackInfoYear != null && trackInfoYear.length() > 0){
		    		if (yearHeading != null){
		    			yearHeading.setVisibility(View.VISIBLE);
		    		}
		    		if (yearLine != null){
		    			yearLine.setVisibility(View.VISIBLE);
		    		}
		    		if (year != null){
		    			year.setText(trackInfoYear);
		    			year.setVisibility(View.VISIBLE);
		    		}
		    	}
		    	else {
		    		if (yearHeading != null){
		    			yearHeading.setVisibility(View.GONE);
		    		}
		    		if (yearLine != null){
		    			yearLine.setVisibility(View.GONE);
		    		}
		    		if (year != null){
		    			year.setVisibility(View.GONE);
		    		}
		    	}
		    	
		    	View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
		    	View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
		    	TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
		    	
		    	if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0){
		    		if (shoutcastHeading != null){
		    			shoutcastHeading.setVisibility(View.VISIBLE);
		    		}
		    		if (shoutcastLine != null){
		    			shoutcastLine.setVisibility(View.VISIBLE);
		    		}
		    		if (shoutcast != null){
		    			shoutcast.setText(trackInfoShoutcast);
		    			shoutcast.setVisibility(View.VISIBLE);
		    		}
		    	}
		    	else {
		    		if (shoutcastHeading != null){
		    			shoutcastHeading.setVisibility(View.GONE);
		    		}
		    		if (shoutcastLine != null){
		    			shoutcastLine.setVisibility(View.GONE);
		    		}
		    		if (shoutcast != null){
		    			shoutcast.setVisibility(View.GONE);
		    		}
		    	}
		    	
		    	View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
		    	View descriptionLine = trackInfoView.findViewById(R.id.description_line);
		    	TextView description = (TextView) trackInfoView.findViewById(R.id.description_text);
		    	
		    	if (trackInfoDescription != null && trackInfoDescription.length() > 0){
		    		if (descriptionHeading != null){
		    			descriptionHeading.setVisibility(View.VISIBLE);
		    		}
		    		if (descriptionLine != null){
		    			descriptionLine.setVisibility(View.VISIBLE);
		    		}
		    		if (description != null){
		    			description.setText(trackInfoDescription);
		    			description.setVisibility(View.VISIBLE);

		    			// Scroll scrollview to existing position
		    			ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
			    		if (scrollView != null){
			    			// Posted so the scroll happens after the view has been laid out with
			    			// the new description.
			    			scrollView.post(new 
			    					ScrollToPositionRunnable4
					    			(this, scrollView));
			    		}
		    		}
		    	}
		    	else {
		    		if (descriptionHeading != null){
		    			descriptionHeading.setVisibility(View.GONE);
		    		}
		    		if (descriptionLine != null){
		    			descriptionLine.setVisibility(View.GONE);
		    		}
		    		if (description != null){
		    			description.setVisibility(View.GONE);
		    		}
		    	}
			}
		}
		else if (id == LOAD_TRACK_INFO_DIALOG){
			// Picks a loader by track kind: live streams go to StreamLoadTask with the uri, assets
			// to MetadataLoadTask with an asset file descriptor, other tracks to FileInfoTask with
			// the uri. The task is kept in trackInfoLoader so onDestroy can cancel it.
			AudioItem item = trackInfoItem;
			if (item != null){
				boolean isStream = item.getTrackType().isLiveStream();
				
				if (isStream){
					trackInfoItem = item;
					StreamInfoListener listener = new StreamInfoListener(this, item);
					StreamLoadTask task = new StreamLoadTask(listener);
					trackInfoLoader = task;
					task.execute(new String[] {item.getUri()});
				}
				else {
					trackInfoItem = item;
					TrackInfoListener listener = new TrackInfoLoadListener(this, item);
					if (item.isAsset()){
						MetadataLoadTask task = new MetadataLoadTask(listener);
						trackInfoLoader = task;
						try {
							String fileName = item.getUri();
							String audioFolder = playlist != null ? playlist.getFolder() : null;
							String fullPath;
							// E.g. folder audio and file ep1.mp3 give audio/ep1.mp3; a null or
							// empty folder leaves ep1.mp3.
							if (audioFolder == null || "".equals(audioFolder)){
								fullPath = fileName;
							}
							else {
								fullPath = audioFolder + "/" + fileName;
							}
							task.execute(new AssetFileDescriptor[] { getAssets().openFd( fullPath ) });
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							trackInfoItem = null;
		    				if (handler != null){
		            			handler.post( new BasicTrackInfoRunnable(this, item) );
		    				}
						}
	    			}
    				else {
        				FileInfoTask task = new FileInfoTask(listener);
        				trackInfoLoader = task;
        				task.execute(new String[] {item.getUri()});
    				}
				}
			}
			else {
				// Without an item to load, TrackInfoErrorRunnable is posted instead.
				if (handler != null){
        			handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Uses the same test as the go-to-current-track handler, so the item is only visible when
		// selecting it would open a track.
		MenuItem gotoCurrentItem = menu.findItem(R.id.goto_current_track);
		if (gotoCurrentItem != null){
			if (playlist != null && audioService != null){
				boolean isPlaylistPlaying = playlist.isSamePlaylist( audioService.getPlaylist() );
				int trackIndex = playlist.getCurrentIndex();
				if (isPlaylistPlaying && trackIndex != -1){
					gotoCurrentItem.setVisible(true);
				}
				else {
					gotoCurrentItem.setVisible(false);
				}
			}
			else {
				gotoCurrentItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	
    	if (playlistExpandable){
	        LifecycleHelper.onRestart();
	    	PlaylistStatus status = Podcast9030_PlaylistManager.readStatus(this);
	    	if (status == PlaylistStatus.EXPANDED){
	    		expandPlaylist();
	    	}
	    	else if (status == PlaylistStatus.SAVED){
	    		loadPlaylist(DateUtils.DAY_IN_MILLIS);
	    	}
    	}
    }

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// The state is only stored here; onResume applies it to the list.
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	listState = savedInstanceState.getParcelable("listState");
    }

    @Override
	protected void onResume() {
    	super.onResume();
    	
    	if (listState != null){
    		getListView().onRestoreInstanceState(listState);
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
		
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null){
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		
		if (showingTrackInfo && trackInfoView != null){
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null){
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", refreshActionNeeded);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		outState.putString("StatusText", statusText);
	}
    
    @Override
    protected void onStart() {
    	super.onStart();

    	LifecycleHelper.onStart(this);

    	ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.updateTitle(actionBar, activityIndex);

        streamingMode = PodcastPreferences.getPlayMode(this);
        
    	startAndBindAudioService();
		
		if (!audioCacheBound && !audioCacheBinding) {
          	audioCacheBinding = true;
          	
          	Intent startIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(startIntent, audioCacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioCacheReceiver == null){
	        IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
	        filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
	        filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
	        filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
	        filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
	        filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
	        filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioCacheReceiver = new AudioCacheServiceReceiver();
		        
	        if (audioCacheReceiver != null) {
	        	registerReceiver(audioCacheReceiver, filter);
	        }
        }
        
        if (audioServiceReceiver == null){
	        IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
	        filter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
	        filter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
	        filter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioServiceReceiver = new AudioServiceReceiver();
	        if (audioServiceReceiver != null) {
	        	registerReceiver(audioServiceReceiver, filter);
	        }
        }

        if (ringtoneReceiver == null){
	        IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        ringtoneReceiver = new SetRingtoneReceiver();
	        if (ringtoneReceiver != null) {
	        	registerReceiver(ringtoneReceiver, filter);
	        }
        }

        if (playlistManagerReceiver == null){
	        IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        filter.addAction("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        filter.addAction("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        filter.addAction("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        filter.addAction("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistManagerReceiver = new PlaylistManagerReceiver();
	        if (playlistManagerReceiver != null) {
	        	registerReceiver(playlistManagerReceiver, filter);
	        }
        }
    }
    
    @Override
	protected void onStop() {
		super.onStop();

		// Do not save the playlist if it's currently being expanded
		if (playlistExpandable && !Podcast9030_PlaylistManager.isExpanding(this)){
			savePlaylist();
		}
		
		// The cache sync task is cancelled and the services unbound when bound or binding, with
		// both flags reset so onStart binds again. The adapter loses its cache store because the
		// unbound service can no longer be used.
		if (cacheSyncTask != null){
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
		if (serviceBound || serviceBinding) {
      		unbindService(audioServiceConnection);
      		serviceBound = false;
      		serviceBinding = false;
      	}
		PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		if (adapter != null){
			adapter.setCacheStore(null);
		}
		if (audioCacheBound || audioCacheBinding) {
      		unbindService(audioCacheConnection);
      		audioCacheBound = false;
      		audioCacheBinding = false;
      	}

        // Unregistering and nulling each receiver lets the next onStart register a fresh one.
        if (audioCacheReceiver != null) {
        	unregisterReceiver(audioCacheReceiver);
        	audioCacheReceiver = null;
        }

        if (audioServiceReceiver != null) {
        	unregisterReceiver(audioServiceReceiver);
        	audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
        	unregisterReceiver(ringtoneReceiver);
        	ringtoneReceiver = null;
        }
        
        if (playlistManagerReceiver != null) {
        	unregisterReceiver(playlistManagerReceiver);
        	playlistManagerReceiver = null;
        }
        
        // Views are dropped and the spinner hidden, which also clears progressPending.
        trackTitleView = null;
        
        seekBar = null;
        
        hideRefreshProgress();

        LifecycleHelper.onStop();
	}
	
    @Override
    protected void onUserLeaveHint(){
    }

	/** Refreshes the track list, the time and the status when the audio service reports a change. */
	private class AudioServiceReceiver extends BroadcastReceiver {
		/**
		 * Ignores every broadcast unless the service holds this screen's playlist. State changes
		 * redraw the rows, position changes update the seek bar and time, now-playing changes
		 * update the title, and an error message replaces the title text.
		 */
		final Podcast9030 activity = Podcast9030.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null){
				BaseAdapter adapter;

				String action = intent.getAction();
				if (activity.isPlaylistPlaying())
				{
					if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action))
					{
						String stateName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
						int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);

						adapter = (BaseAdapter) activity.getListAdapter();
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
					else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action))
					{
						if (activity.seekBar != null)
						{
							// The position is in milliseconds and drives both the seek bar
							// progress and the formatted time.
							int progress = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

							activity.seekBar.setProgress(progress);
							activity.setCurrentTime(com.mivorio.dev232445.app282492.Podcast9030.formatTime(progress));
						}
						else
						{
							activity.updatePlaybackControls();
						}
					}
					else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
					{
						activity.updateNowPlayingText();
					}
					else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action))
					{
					}
					else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action))
					{
						String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
						if (errorMessage != null)
						{
							// Going through setTrackTitle also stores the message in statusText,
							// so it survives a restart.
							activity.setTrackTitle(errorMessage);
						}
					}
				}
			}
		}
	}

	/** Refreshes the track list when the AudioCacheService reports a change, and plays a downloaded track when asked. */
	private class AudioCacheServiceReceiver extends BroadcastReceiver {
		/**
		 * Status changes redraw the rows. A finished or already cached download with AUTOPLAY set
		 * plays that track. Deletions of this playlist's tracks are toasted, and a LOADED
		 * broadcast for this podcast's cache file starts a cache sync.
		 */
		final Podcast9030 activity = Podcast9030.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null){
				Intent playIntent;
				BaseAdapter adapter;

				String action = intent.getAction();
				if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action))
				{
					adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
				else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
						"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
				{
					String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
					if (fromUri != null && !"".equals(fromUri))
					{
						int trackNumber = -1;

						if (activity.playlist != null)
						{
							// The downloaded uri is matched against this playlist; e.g.
							// download-and-play on the track at index 7 comes back with its uri,
							// indexOf finds 7, and track 7 is played. A uri not in this playlist
							// is ignored.
							trackNumber = activity.playlist.indexOf(fromUri);
						}
						if (trackNumber != -1)
						{
							boolean play = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
							if (play)
							{
								int playerType = 2;

								if (activity.audioService != null)
								{
									activity.audioService.setPlaylist(activity.playlist);

									activity.audioService.refreshPlaylist();
									activity.audioService.setCacheEnabled(com.mivorio.dev232445.app282492.Podcast9030.downloadEnabled);
								}

								// The play intent is started first and the service then bound if
								// needed, so playback also starts when this screen is not yet
								// bound.
								playIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, activity, AudioService.class);
								playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackNumber);
								playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", playerType);
								activity.startService(playIntent);
								activity.startAndBindAudioService();
							}
						}
					}
				}
				else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action))
				{
					String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
					if (fromUri != null && fromUri.length() > 0)
					{
						if (activity.playlist != null && activity.playlist.indexOf(fromUri) != -1)
						{
							Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
						}
					}
				}
				else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action))
				{
					String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
					if (filename != null)
					{
						// Only the cache file of this podcast triggers a sync; loads of other
						// cache files are ignored.
						if (filename != null && filename.equals("Podcast9030_cache.dat"))
						{
							activity.startCacheSync();

							adapter = (BaseAdapter) activity.getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action))
				{
				}
				else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action))
				{
					String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
					if (errorMessage != null && errorMessage.length() > 0)
					{
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/** Receives results from the SetRingtoneService. */
	private class SetRingtoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action))
			{
			}
			else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action))
			{
			}
		}
	}

	/** Handles completion notifications from the Podcast9030_PlaylistManager. */
	private class PlaylistManagerReceiver extends BroadcastReceiver {
		/**
		 * LOADED and EXPANDED both install the manager's published playlist with the current
		 * repeat and shuffle modes, reconcile it with the service, rebind the list and rebuild the
		 * options menu; LOADED also saves it and EXPANDED hides the spinner. NOT_LOADED turns to
		 * expanding, and an expansion error hides the spinner.
		 */
		final Podcast9030 activity = Podcast9030.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null){
				PlaylistStatus status;
				boolean autoPlay;

				String action = intent.getAction();
				if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
				{
					// Computed before the playlist is swapped: true when the service has no
					// playlist or holds this screen's old one, so a service playing another
					// screen's playlist keeps it.
					autoPlay = (activity.audioService != null &&
							(activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

					RepeatMode repeatMode = com.mivorio.dev232445.app282492.Podcast9030.getRepeatMode();
					// Read from the old playlist before the swap, so the user's shuffle choice
					// carries over to the new one.
					ShuffleMode shuffleMode = activity.getPlaybackOrder();

					Playlist playlist = Podcast9030_PlaylistManager.getCurrentPlaylist();
					if (playlist != null)
					{
						activity.playlist = playlist;
						activity.playlist.setRepeatMode(repeatMode);
						activity.playlist.setShuffleMode(shuffleMode);

						activity.updateServicePlaylist(activity.playlist);

						activity.updateListView(activity.getListView());
						activity.savePlaylist();
						if (autoPlay)
						{
							activity.audioService.setPlaylist(activity.playlist);
							activity.audioService.refreshPlaylist();
						}
						activity.updatePlaybackControls();
						activity.invalidateOptionsMenu();
					}
				}
				else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
				{
					// The refresh action is required from now on, since the playlist has to be
					// expanded.
					refreshActionNeeded = true;
					activity.expandPlaylist();
				}
				else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
				{
					autoPlay = (activity.audioService != null &&
							(activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

					RepeatMode repeatMode = com.mivorio.dev232445.app282492.Podcast9030.getRepeatMode();
					ShuffleMode shuffleMode = activity.getPlaybackOrder();

					Playlist playlist = Podcast9030_PlaylistManager.getCurrentPlaylist();
					if (playlist != null)
					{
						activity.playlist = playlist;
						activity.playlist.setRepeatMode(repeatMode);
						activity.playlist.setShuffleMode(shuffleMode);

						activity.updateServicePlaylist(activity.playlist);

						activity.updateListView(activity.getListView());
						if (autoPlay)
						{
							activity.audioService.setPlaylist(activity.playlist);
							activity.audioService.refreshPlaylist();
						}
						activity.invalidateOptionsMenu();
					}

					activity.hideRefreshProgress();
				}
				else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
				{
				}
				else if ("com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.ERROR".equals(action))
				{
					String statusName = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
					if (statusName != null)
					{
						// The extra must hold the name of a PlaylistStatus constant; Enum.valueOf
						// throws IllegalArgumentException for any other name.
						status = PlaylistStatus.valueOf(statusName);
						switch (status)
						{
							case ERROR_EXPANDING:
								activity.hideRefreshProgress();
								break;

							default:
								break;
						}
					}
				}
			}
		}
	}

}
