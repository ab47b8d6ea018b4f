/*
 * Drives a list screen for a playlist of audio tracks: it builds or loads the playlist, shows it
 * through a PlaylistAdapter, and forwards play, pause, stop, rewind, download, ringtone and share
 * requests to background services as intents or direct calls. It binds to AudioService and
 * AudioCacheService in onStart and unbinds in onStop, and registers four broadcast receivers over
 * the same span, so the service fields can be null outside that window. Expandable playlists go
 * through Podcast9026_PlaylistManager: a LOAD or EXPAND intent is sent, and
 * PlaylistManagerReceiver picks up the result from the manager's static current playlist. List
 * position, current track and repeat mode are kept in shared preferences, while track-info and
 * refresh state survive rotation through the saved instance Bundle. Context-menu items carry the
 * list position as item id and the action as group id.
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
 * Shows a list of Podcasts
 */
public class Podcast9026 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog;
     * DIALOG_ABOUT gets its dialog from DialogFactory.
     */
    private static final int DIALOG_ABOUT = 0;
    /** Audio file metadata */
    static final int DIALOG_TRACK_INFO = 2;
    /**
     * Id of the indeterminate progress dialog. When it is about to show, onPrepareDialog starts
     * the metadata loader for trackInfoItem.
     */
    static final int DIALOG_GETTING_TRACK_INFO = 3;        

    // Context menu items
    private static final int MENUGROUP_DOWNLOAD = 11; 
    private static final int MENUGROUP_DOWNLOAD_NO_AUTOPLAY = 12; 
    private static final int MENUGROUP_CANCEL_DOWNLOAD = 13;
    private static final int MENUGROUP_STREAM = 14;
    private static final int MENUGROUP_PLAY = 15;
    private static final int MENUGROUP_PAUSE = 16;
    private static final int MENUGROUP_STOP = 17;
    private static final int MENUGROUP_REWIND = 18;
    private static final int MENUGROUP_DELETE_FROM_CACHE = 19;
    /**
     * onContextItemSelected picks the action from the group id alone, so every group value must be
     * distinct. The sound, share and metadata groups use small values (1, 2, 3, 4, 6), apart from
     * the 11 to 19 range of the playback and cache groups.
     */
    private static final int MENUGROUP_SET_AS_RINGTONE = 1;
    private static final int MENUGROUP_SET_AS_NOTIFICATION_SOUND = 2;
    private static final int MENUGROUP_SET_AS_ALARM_SOUND = 3;
    private static final int MENUGROUP_SHOW_METADATA = 6;
    private static final int MENUGROUP_SHARE = 4;
    
    /**
     * loadPlaylist, expandPlaylist and savePlaylist all pass this as the FILENAME extra, so
     * loading, expanding and saving all operate on the same file.
     */
    private static final String sPlaylistFile = "Podcast9026_playlist.json";
    /**
     * Passed to setId both for the playlist built directly from resources and for the one built in
     * expandPlaylist.
     */
    private static final String sExpandFolder = "Podcast9026/podcast_playlist_282492_232445_9026";
    /**
     * Fully qualified class name handed to setDetailActivity on every playlist this activity
     * builds.
     */
    private static final String sExpandedTrackClass = "com.mivorio.dev232445.app282492.Podcast9026_Episode";
    
    // Broadcasts received from AudioService 
    private AudioServiceReceiver audioServiceReceiver;

    // Broadcasts received from AudioCacheService 
    private AudioCacheServiceReceiver audioCacheReceiver;

    /**
     * Looked up lazily by setTrackTitle. onStop and playTrack clear it, so the next call looks the
     * view up again.
     */
    private TextView trackTitleView;
    /**
     * AudioServiceReceiver writes position updates here while it is non-null and otherwise falls
     * back to updatePlaybackControls; onStop sets it to null.
     */
    SeekBar seekBar;
    /**
     * Looked up lazily by setCurrentTime. updatePlaybackControls makes it visible again after
     * stopping the blinker.
     */
    TextView currentTimeView;

    /** Currently-playing track, or stored until audioService is available */
    private String statusText;
    
    /**
     * audioBound and audioBinding together keep bindService from being called twice.
     * bindAudioService and playTrack set audioBinding before binding, and onStop unbinds if either
     * flag is set, then clears both.
     */
    boolean audioBound = false;
    private boolean audioBinding = false;

    /**
     * These gate the set-as-sound context actions. onContextItemSelected reports those items as
     * handled even when the gate is false, so a blocked item does nothing.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    /**
     * shareEnabled controls the share entry in each row's context menu and its action.
     * shareMenuEnabled separately decides whether the options menu keeps its share action or
     * removes it.
     */
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
 
    /** Type of audio player to start */
    private PlayMode playerType = PlayMode.STREAM;
    
    // Broadcasts received from SetRingtoneService
    private SetRingtoneReceiver setRingtoneReceiver;

    /** 
     * Receives messages from the playlist manager
     */
    private PlaylistManagerReceiver playlistManagerReceiver;
    
    // true when the activity starts the first time; false if it restarts from a screen rotation
    boolean firstLoad;
    
    /**
     * Load the playlist
     * @param maxAgeMillis maximum age of a saved playlist file
     */
    private void loadPlaylist(long maxAgeMillis) {
        // The LOAD request runs in the manager service. Its outcome comes back as a
        // PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, which PlaylistManagerReceiver handles;
        // the max age is passed through unchanged as an extra.
        Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.LOAD", null, this, Podcast9026_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", sPlaylistFile);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);        
        startService(intent);
    }

    /** 
     * Connection to the AudioCacheService
     */
    private ServiceConnection audioCacheConnection = new PodcastServiceConnection(this);
    
    /**
     * Set while the cache service is bound. Several context actions call it directly when present
     * and otherwise start AudioCacheService with an equivalent intent. clearAudioCacheState sets
     * it back to null.
     */
    AudioCacheService audioCacheService;
    boolean audioCacheBound;
    private boolean audioCacheBinding;
    
    /**
     * The same connection object is used by bindAudioService, by playTrack's bindService call and
     * by unbindService in onStop, so all binds must go through this one instance.
     */
    private ServiceConnection audioServiceConnection = new AltPlaybackConnection(this);
    
    /**
     * Null until the connection supplies the service, and again after onDestroy. Callers check it
     * for null first or rely on isPlayingCurrentList, which includes that check.
     */
    AudioService audioService;

    /** The list being shown */
    Playlist playlist;

    CacheStore cacheStore;
    
    /** 
     * Task to update the embedded progress bar 
     */
    Runnable progressUpdater = new PodcastProgressRunnable(this); 

    // Offset between list positions and track indexes
    private int indexOffset;

    // Theme attributes
    int activityIndex = -1;
    
    /**
     * Static and shared by all instances. onCreate uses it to look up the action bar's grid button
     * resource by name.
     */
    private static ResourceHelper resourceHelper = new ResourceHelper();

    /** Downloads to phone or SDCard are only allowed if true */
    static boolean downloadEnabled = true;

    /** Repeat mode of this screen's playlists, kept in preferences */
    private static RepeatMode repeatMode = RepeatMode.OFF;
    
    // Refresh menu item, shown as a progress indicator while the playlist is expanded
    private MenuItem refreshItem;
    
    // Set to true when this activity is being repopulated after a screen rotation etc.
    private boolean retainingConfig;

    // ListView state across a screen rotation
    private Parcelable listState;
    
    /** Set to true when the refresh menu item is shown */
    private boolean playlistExpandable;

    boolean timeVisible = false;
    
    /**
     * Created on the main thread with the activity. onPrepareDialog posts its follow-up runnables
     * here, so they run after dialog preparation returns.
     */
    private final Handler uiHandler = new Handler();

    private ImageView backgroundImage;

    /**
     * Started by startCacheSync. onStop and clearAudioCacheState cancel it and drop the reference.
     */
    CacheStatusTask cacheSyncTask;

    // Track info dialog
    private View trackInfoView;
    /**
     * These strings hold the last fetched metadata. onPrepareDialog shows a labeled block only for
     * each non-empty value, and onSaveInstanceState and onCreate carry them across a restart.
     */
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The track whose metadata is being fetched. onSaveInstanceState writes it only when it is
     * non-null, and onCreate treats a restored value as a fetch that was in progress.
     */
    AudioItem trackInfoItem;
    boolean showingTrackInfo;
    /**
     * The running metadata task, kept so that onDestroy can cancel it.
     */
    CancellableTask trackInfoLoader;
    /**
     * Scroll offset of the track info view. It is read from the live scroll view in
     * onSaveInstanceState, restored in onCreate with a default of 0, and reset by
     * prepareTrackInfo.
     */
    int trackInfoScrollY;
    /**
     * Records a spinner request made while refreshItem was still null. onCreateOptionsMenu replays
     * it once the item exists, and hideRefreshProgress cancels it.
     */
    private boolean startProgressWhenActionReady;
    /**
     * When false, onCreateOptionsMenu removes the refresh item. The value is saved and restored
     * with the instance state.
     */
    private boolean needRefreshAction;
    
    /**
     * Stores the text in statusText before touching the view, so onSaveInstanceState keeps the
     * title even when the layout has no title view.
     */
    private void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * Does nothing if the layout has no time view; the lookup is retried on each call until one is
     * found.
     */
    void setCurrentTime(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * updatePlaybackControls starts it while the service is paused on this list and stops it
     * otherwise; onStop also stops it.
     */
    private EventDispatcher timeBlinker = new EventDispatcher(new PodcastBlinkRunnable(this));

    /**
     * Routes the control-bar buttons by view id. Play, pause and stop go to the audio service and
     * need it bound. Previous and next go to the service only when it plays this list; otherwise
     * they move the local current index and redraw the list. The shuffle and repeat boxes cycle
     * their modes.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            // Send the appropriate intent to the audio service 
            int id = view.getId();
            // The playlist is handed to the service first, so the TRACK_INDEX extra refers to the
            // same list. With no playlist, index 0 is sent.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    Intent play = new Intent(audioService.getPlayAction(), null, Podcast9026.this, audioService.getClass());
                    play.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", (playlist != null ? playlist.getCurrentIndex() : 0));
                    play.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    startService(play);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, 
                            Podcast9026.this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, 
                            Podcast9026.this, audioService.getClass()));
                }                    
            } else if (id == R.id.prev) {
                // isPlayingCurrentList has already ensured audioService is non-null, so the intent
                // can be built from it.
                if (isPlayingCurrentList()) {
                    // Go directly to the audio service
                    startService(new Intent(audioService.getPreviousAction(), null, 
                            Podcast9026.this, audioService.getClass()));
                } else {
                    // Move within the local playlist
                    if (playlist != null) {
                        // Only the local index moves; nothing goes to the service, because it is
                        // playing another list or none.
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(Podcast9026.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingCurrentList()) {
                    // Go directly to the audio service
                    startService(new Intent(audioService.getNextAction(), null, 
                            Podcast9026.this, audioService.getClass()));
                } else {
                    // Move within the local playlist
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(Podcast9026.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL becomes SEQUENTIAL, and SEQUENTIAL becomes
                // SHUFFLE. The result is stored only on the playlist, so with no playlist the
                // click changes nothing.
                ShuffleMode shuffleMode = getShuffleMode();
                if (shuffleMode == ShuffleMode.SEQUENTIAL) {
                    shuffleMode = ShuffleMode.SHUFFLE;
                } else {
                    shuffleMode = ShuffleMode.SEQUENTIAL;
                }
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleMode);
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF. Each step passes a
                // message, so setRepeatMode shows a toast.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                case OFF:
                    setRepeatMode( RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode( RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode( RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Checks conditions before starting SetRingtoneService: external storage must be mounted, a
     * playlist must exist, the index must hold an item, the item must not be a live stream, and a
     * ringtone (not a notification or alarm sound) needs a phone. Each failure shows a toast and
     * returns; the work itself runs asynchronously in the service.
     */
    private void setRingtone(int index, int type) {
        // Check if a media card is available to set a ringtone
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // OK to set a ringtone
        } else {
            // getRingtoneTypeName throws IllegalArgumentException for anything but the three
            // RingtoneManager types, so callers must pass one of those.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
            return;
        }
        
        if (playlist == null) {
            Toast.makeText(Podcast9026.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        
        AudioItem item = null;
        // An index that isValidIndex rejects leaves item null, which reaches the final else and
        // its could-not-get-item toast.
        if (playlist.isValidIndex(index)) {
            item = playlist.getItem(index);
        }

        if (item != null) {
            // Don't allow live streams to be set as ringtones
            if (item.getTrackType().isLiveStream()) {
                Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                return;                                             
            } 
            
            // Ringtones are not allowed on devices without a phone
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager counts as having a phone, so only a reported
            // PHONE_TYPE_NONE blocks a ringtone. Notification and alarm sounds are allowed either
            // way.
            boolean hasPhone = !(telephonyManager != null && 
                                 telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
            if (!hasPhone && type == RingtoneManager.TYPE_RINGTONE) {
                // Can't set a ringtone
                Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                return;
            }
            
            // Set a ringtone asynchronously 
            Intent setRingtoneService = new Intent(this, SetRingtoneService.class);
            setRingtoneService.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", item);
            // The service gets the item, the playlist's folder and the RingtoneManager type.
            setRingtoneService.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            setRingtoneService.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", type);
            startService(setRingtoneService);        
        } else {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        }                                
    } 
    
    /**
     * Prefers the local playlist's mode, then the bound service's mode, and defaults to SEQUENTIAL
     * when neither exists.
     */
    final ShuffleMode getShuffleMode() {
        ShuffleMode shuffleMode = null;
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.getShuffleMode();
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    
    /**
     * Save current list position and playing track to preferences
     */
    private void saveListPosition() {
        ListView listView = getListView();
        // Stores the first visible row and its pixel offset from the top of the list. A row
        // scrolled 40 pixels above the edge saves a top of -40, and updateListAdapter hands both
        // values to setSelectionFromTop.
        int index = listView.getFirstVisiblePosition();
        View topView = listView.getChildAt(0);
        int top = (topView == null ? 0 : topView.getTop());
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
        	SharedPreferences.Editor editor = settings.edit();
        	if (editor != null) {
        		editor.putInt("listIndex", index);
        		editor.putInt("listTop", top);
        		if (playlist != null) {
                    // The playback state name and current index are written only when a playlist
                    // exists; restoreCurrentTrack reads currentTrack back.
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
        		}
        		// commit writes synchronously, so the values are stored before this method
        		// returns.
        		editor.commit();
        	}
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Lets LifecycleHelper react before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Sets up the layout, action bar and context menu, restores track-info and refresh state from
     * the Bundle, and reads the repeat mode. It then decides how the playlist arrives: a
     * non-expandable list is built here from resource arrays, an expandable one is requested from
     * the playlist manager, and if the manager is already loading or expanding, only the refresh
     * state is settled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the main list view
        setContentView(R.layout.audio_list);

        // Set up the main theme
        if (activityIndex == -1) {
            // activityIndex starts at -1, so the theme index is looked up once per instance.
            activityIndex = ActionBarHelper.getActivityIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, resourceHelper.getResourceId(this, "button_grid"));
            
            ActionBarHelper.applyTitle(actionBar, activityIndex);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);
        
        // Set the background
        View background = findViewById(R.id.background_frosting);
        if (background != null) {
            // Applies a fixed ARGB color to the frosting view behind the list.
            background.setBackgroundColor(0x7F333333);
        }
        
        boolean showTrackInfo = false;
        if (savedInstanceState != null) { 
            // Restore player settings
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // A saved GettingTrackInfo item means a metadata fetch was in progress when the state
            // was saved; showTrackInfo records that for the load below.
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                showTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0); 
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // Puts the saved now-playing text back into the title before any service broadcast
                // arrives.
                setTrackTitle(statusText);
            }
            startProgressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");

        }
            
        SharedPreferences repeatSettings = getSharedPreferences("com.mivorio.dev232445.app282492." + "SoundBoardActivity", MODE_PRIVATE);
        // repeatMode is static, so the value read here applies to all instances. setRepeatMode
        // writes the same file and key, and valueOf throws if the stored name is not a RepeatMode
        // constant.
        repeatMode = RepeatMode.valueOf(repeatSettings.getString("REPEAT_MODE", RepeatMode.OFF.name()));

        // Create and/or load the track list
        firstLoad = (savedInstanceState == null);
        // firstLoad is true only without saved state; updateListAdapter uses it to start playback
        // once. If the manager is already busy, no new request is sent and its pending result
        // still arrives by broadcast, for example after a rotation during loading.
        if (!Podcast9026_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, 
                    R.array.Podcast9026_track_types,
                    R.array.Podcast9026_track_files);
            // An expandable list is loaded from the saved file with a one-day limit, or a limit of
            // 0 while track info is showing or being fetched. Otherwise the playlist is built
            // synchronously from the four resource arrays with the current shuffle and repeat
            // modes and attached to the list at once.
            if (playlistExpandable) {
                needRefreshAction = true;
                
                // Load any saved playlist
                loadPlaylist((!showingTrackInfo && !showTrackInfo ? DateUtils.DAY_IN_MILLIS : 0)); 
            } else {
                // Load the single playlist here, since there is no need to load it from a file
                playlist = new PlaylistExpander(this).setId(sExpandFolder)
                        .addTracks(this, 
                            R.array.Podcast9026_track_files,
                            R.array.Podcast9026_track_titles,
                            R.array.Podcast9026_track_descriptions,
                            R.array.Podcast9026_track_types)
                        .setAdvanceMode(AdvanceMode.MANUAL)
                        .setShuffleMode(getShuffleMode())
                        .setRepeatMode(getRepeatMode()) 
                        .setDetailActivity(sExpandedTrackClass)
                        .build();
                updateListAdapter(listView);
            }
        } else {
            // Load the list
            if (savedInstanceState == null) {
                // On a fresh start the expandable flag and refresh action are computed here; after
                // a rotation they come from the Bundle read above.
                playlistExpandable = Playlist.isExpandable(this, 
                        R.array.Podcast9026_track_types,
                        R.array.Podcast9026_track_files);
                needRefreshAction = playlistExpandable;
            }
            // If the menu is not built yet, showRefreshProgress only records the request and
            // onCreateOptionsMenu shows the spinner later.
            if (Podcast9026_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        
        // Volume keys adjust the media stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        
        AppUpdater.check(this);
    }

    /**
     * Maps a RingtoneManager type to the localized label used in error toasts; any other value
     * throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String ringtoneTypeName;
        switch (type) {
        case RingtoneManager.TYPE_RINGTONE:
            ringtoneTypeName = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            ringtoneTypeName = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            ringtoneTypeName = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return ringtoneTypeName;
    }
    
    /**
     * Each context item was added with its list position as item id and its action as group id.
     * The position is turned back into a playlist index and the group picks the action. Every
     * known group returns true even when its guard blocks the action, so the base class only sees
     * unknown groups or an item id of -1.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        
        int index = item.getItemId(); 
        // Adding indexOffset converts the list position to a playlist index; with an offset of 2,
        // the row at position 3 acts on index 5.
        if (index != -1) { 
            // Adjust for the list offset
            index += indexOffset;
            
            // Respond to submenu item selections
            int groupId = item.getGroupId();
            switch (groupId) {            
            case MENUGROUP_SET_AS_RINGTONE:
                if (ringtoneEnabled) { 
                    setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                }
                handled = true;
                break;
            case MENUGROUP_SET_AS_NOTIFICATION_SOUND:
                if (notificationEnabled) { 
                    setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                handled = true;
                break;
            case MENUGROUP_SET_AS_ALARM_SOUND:
                if (alarmEnabled) { 
                    setRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                handled = true;
                break;
            case MENUGROUP_SHOW_METADATA:
                if (playlist != null) { 
                    // trackInfoItem must be set before showDialog, because onPrepareDialog for the
                    // progress dialog reads it to choose and start the loader.
                    AudioItem itemInfo = playlist.getItem(index);                  
                    if (itemInfo != null) {
                        itemInfo.getTrackType().isLiveStream();
                        trackInfoItem = itemInfo;
                        showDialog(DIALOG_GETTING_TRACK_INFO);
                    }
                }
                handled = true;
                break;
            case MENUGROUP_SHARE:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem shareItem = playlist.getItem(index);
                        if (shareItem != null) {
                            // describeTrack builds the title, artist, album, date and URI text. An
                            // empty result falls back to the app title, and the message goes out
                            // as a plain-text ACTION_SEND.
                            String shareMessage = describeTrack(shareItem);
                            if (shareMessage.length() == 0) {
                                shareMessage = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        } else {
                            Toast.makeText(Podcast9026.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Podcast9026.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    
                    // Open the share chooser
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                handled = true;
                break;
            case MENUGROUP_DOWNLOAD:
                if (playlist != null) {
                    AudioItem downloadItem = playlist.getItem(index);
                    // Only remote items that are not live streams can be downloaded; any other
                    // item makes this choice do nothing.
                    if (downloadItem != null && downloadItem.isRemote() && !downloadItem.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            // The two download groups differ only in the last argument and the
                            // AUTOPLAY extra: true here, false for MENUGROUP_DOWNLOAD_NO_AUTOPLAY.
                            // With the service bound the call is direct, otherwise the intent
                            // starts AudioCacheService with the same URI.
                            audioCacheService.download(downloadItem.getUri(), false, true);
                        } else {
                            Intent downloadIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", downloadItem.getUri());
                            downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
                            startService(downloadIntent);
                        }
                    }
                }
                handled = true;
                break;
            case MENUGROUP_DOWNLOAD_NO_AUTOPLAY:
                if (playlist != null) {
                    AudioItem downloadItem = playlist.getItem(index);
                    if (downloadItem != null && downloadItem.isRemote() && !downloadItem.getTrackType().isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(downloadItem.getUri(), false, false);
                        } else {
                            Intent downloadIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", downloadItem.getUri());
                            downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                            startService(downloadIntent);
                        }                            
                    }                             
                }
                handled = true;
                break;
            case MENUGROUP_CANCEL_DOWNLOAD:
                // Cancelling goes only through the bound service; there is no intent path, so
                // without it the choice does nothing.
                if (playlist != null && audioCacheService != null) {
                    AudioItem deleteItem = playlist.getItem(index);
                    if (deleteItem != null) {
                        audioCacheService.cancelDownload(deleteItem.getUri());
                    }
                }
                handled = true;
                break;
            case MENUGROUP_DELETE_FROM_CACHE:
                if (playlist != null) {
                    AudioItem deleteItem = playlist.getItem(index);
                    if (deleteItem != null) {
                        if (audioCacheService != null) {
                            audioCacheService.delete(deleteItem.getUri());
                        } else {
                            Intent deleteIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", deleteItem.getUri());
                            startService(deleteIntent);
                        }                    
                    }
                }
                handled = true;
                break;
            case MENUGROUP_STREAM:
                // Stream and play share one path: playTrack sets the current index and sends the
                // play intent.
                playTrack(index);
                handled = true;
                break;
            case MENUGROUP_PLAY:
                playTrack(index);
                handled = true;
                break;
            case MENUGROUP_PAUSE:
                // Pause and stop act only when the service holds this playlist and the chosen row
                // is its current track. refreshPlaylist and setUserInitiated run before the intent
                // is sent.
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                    audioService.refreshPlaylist();
                    audioService.setUserInitiated(true);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case MENUGROUP_STOP:
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                    audioService.refreshPlaylist();
                    audioService.setUserInitiated(true);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case MENUGROUP_REWIND:
                if (audioService != null && playlist != null) {
                    boolean stopProgress = false;
                    // For the current track of the playing list, playback seeks to 0 and any saved
                    // position is reset. For other tracks only the saved position is reset, which
                    // needs the cache service. The list is redrawn only when one of these
                    // happened.
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refreshPlaylist();
                        audioService.setUserInitiated(true);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
                        }
                        stopProgress = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
                        stopProgress = true;
                    }
                        
                    if (stopProgress) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                handled = true;
                break;
            default:
                return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        
        return handled;
    }

    /**
     * Builds the per-row menu from the item's cache state and the playback state. Remote, uncached
     * items get download, cancel and stream choices; local or cached items get play and delete
     * choices. Both get pause, stop and rewind where they apply. Every valid row ends with track
     * info and, if enabled, share, and without a bound cache service only those two appear.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Items are added with the raw list position as id, and onContextItemSelected adds
        // indexOffset again when an item is chosen.
        int index = adapterMenuInfo.position + indexOffset;
        
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
            } else { 
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            if (audioCacheService != null) {
                if (item != null && item.isRemote() && !item.isLocal() && !audioCacheService.isCached(item.getUri())) {
                    // Offer to download the file if downloading is enabled
                    if (downloadEnabled) { 
                        boolean canDownload = false;
                        if (audioCacheService != null) {
                            CacheState status = audioCacheService.getState(item.getUri());
                            // Download is offered unless the file is queued, downloading,
                            // downloaded or playing. A STREAMING item can still be downloaded, but
                            // only without autoplay, because the download-and-play choice is
                            // skipped for STREAMING.
                            canDownload = (status != CacheState.QUEUED && 
                                           status != CacheState.DOWNLOADING && 
                                           status != CacheState.DOWNLOADED &&
                                           status != CacheState.PLAYING);
                        }
                        
                        if (canDownload) {
                            if (audioCacheService.getState(item.getUri()) != CacheState.STREAMING) {
                                // Offer to download and play once
                                menu.add(MENUGROUP_DOWNLOAD, adapterMenuInfo.position, 0, R.string.audio_context_menu_download_and_play);
                            }

                            // Offer to download and do not play
                            menu.add(MENUGROUP_DOWNLOAD_NO_AUTOPLAY, adapterMenuInfo.position, 0, R.string.audio_context_menu_download);
                        }
                    }                        

                    // Offer to cancel download
                    boolean cancelEnabled = false;
                    if (audioCacheService != null) {
                        // Cancel appears only while the state is DOWNLOADING.
                        cancelEnabled = audioCacheService.getState(item.getUri()) == CacheState.DOWNLOADING;
                    }
                    
                    if (cancelEnabled) {
                        menu.add(MENUGROUP_CANCEL_DOWNLOAD, adapterMenuInfo.position, 0, R.string.audio_context_menu_cancel_download);
                    }
                               
                    // Allow streaming unless the file is already streaming, downloading, downloaded or playing
                    boolean streamEnabled = false; 
                    if (audioCacheService != null) {
                        CacheState status = audioCacheService.getState(item.getUri());
                        // Streaming is allowed from any other state, including QUEUED.
                        streamEnabled = (status != CacheState.STREAMING &&
                                         status != CacheState.DOWNLOADING &&
                                         status != CacheState.DOWNLOADED &&
                                         status != CacheState.PLAYING);
                    }

                    if (streamEnabled) {
                        menu.add(MENUGROUP_STREAM, adapterMenuInfo.position, 0, R.string.audio_context_menu_stream);
                    }
                     
                    // controlEnabled means the service holds this playlist and the row is its
                    // current track; only then do pause, stop and the live-position rewind apply.
                    boolean controlEnabled = (audioService != null && playlist != null && 
                                              playlist.isSamePlaylist(audioService.getPlaylist())  && 
                                              playlist.isCurrentIndex(index));
                    if (controlEnabled) {
                        // Offer to pause playback if playing
                        if (audioService.isPlaying()) {
                            menu.add(MENUGROUP_PAUSE, adapterMenuInfo.position, 0, R.string.audio_context_menu_pause);
                        }
                    }
                    
                    // Stop, and rewind based on the player's position, are offered when the
                    // service is playing or paused. Otherwise rewind depends on the cache having a
                    // saved position above 0 for the URI.
                    if (controlEnabled && (audioService.isPlaying() || audioService.isPaused())) {
                        // Allow stopping
                        menu.add(MENUGROUP_STOP, adapterMenuInfo.position, 0, R.string.audio_context_menu_stop);
                        
                        // Allow rewinding once playback has moved past the start
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(MENUGROUP_REWIND, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else {
                        // Allow rewinding when a position past the start is saved
                        if (audioCacheService != null && audioCacheService.getSavedPosition(item.getUri()) > 0) {
                            menu.add(MENUGROUP_REWIND, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    }
                } else { 
                    boolean controlEnabled = (audioService != null && playlist != null && 
                                              playlist.isSamePlaylist(audioService.getPlaylist())  && 
                                              playlist.isCurrentIndex(index));
                    // In this branch the playback state comes from the local playlist, not the
                    // service.
                    PlaybackState state = playlist.getPlaybackState();
                    // Play is offered unless this exact row is the one in the Playing state.
                    if (!controlEnabled || (state != PlaybackState.Playing)) {
                        menu.add(MENUGROUP_PLAY, adapterMenuInfo.position, 0, R.string.audio_context_menu_play);
                    }
                    
                    if (controlEnabled) {
                        if (state == PlaybackState.Playing || 
                            state == PlaybackState.Preparing) {
                            // Offer to pause playback
                            menu.add(MENUGROUP_PAUSE, adapterMenuInfo.position, 0, R.string.audio_context_menu_pause);
                        }
                        // Stop is offered in every state other than Stopped, including Preparing.
                        if (state != PlaybackState.Stopped) {
                            // Allow stopping
                            menu.add(MENUGROUP_STOP, adapterMenuInfo.position, 0, R.string.audio_context_menu_stop);
                        }
                        
                        // Allow rewinding once playback has moved past the start
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(MENUGROUP_REWIND, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else {
                        // Allow rewinding when a position past the start is saved
                        if (audioCacheService != null && audioCacheService.getSavedPosition(item.getUri()) > 0) {
                            menu.add(MENUGROUP_REWIND, adapterMenuInfo.position, 0, R.string.audio_context_menu_rewind);
                        }
                    }                   

                    // Allow removing from the cache 
                    if (item != null && audioCacheService.isCached(item.getUri())) {
                        menu.add(MENUGROUP_DELETE_FROM_CACHE, adapterMenuInfo.position, 0, R.string.audio_context_menu_delete);
                    }
                }
            }
            // Track info is added for every valid row, whatever its cache state.
            menu.add(MENUGROUP_SHOW_METADATA, adapterMenuInfo.position, 0, R.string.track_info_dialog_title);
            if (shareEnabled) { 
                menu.add(MENUGROUP_SHARE, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Builds each managed dialog once. Per-show content is filled in onPrepareDialog, which is why
     * the inflated trackInfoView is kept in a field. The listeners attached here all receive this
     * activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;       
        switch (id) {
        case DIALOG_ABOUT:
            dialog = DialogFactory.create(this);
            break;            
        case DIALOG_TRACK_INFO:
            LayoutInflater factory = LayoutInflater.from(this);
            // Inflated without a parent because the AlertDialog supplies its own container.
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                        
            dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogOkListener(this))
                        .setOnCancelListener(new DialogCancelListener2(this))
                        .create();            
            break;
        case DIALOG_GETTING_TRACK_INFO:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new TaskCancelListener(this));
            break;            
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Inflates the options menu, attaches a share provider or removes the share item, adds the
     * common items, and keeps or removes the refresh item. A spinner requested before the menu
     * existed is shown here, once refreshItem is known.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        
        menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        
        // Load the share menu item if sharing is enabled
        if (shareMenuEnabled) {
            MenuItem shareMenu = menu.findItem(R.id.share);
            if (shareMenu != null) { 
                ShareActionProvider shareProvider = (ShareActionProvider) shareMenu.getActionProvider();
                // The provider records share history in the named file and starts with an intent
                // describing what is playing now; the intent is rebuilt only when the menu is
                // created again.
                shareProvider.setShareHistoryFileName("share_history.xml");
                shareProvider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        
        ActionBarHelper.addCommonItems(menuInflater, menu, true); 

        // Set the refresh icon, if available
        if (!needRefreshAction) {
            // refreshItem is cleared whenever the refresh action is removed, so the spinner
            // methods fall back to the pending flag.
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        } else {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenActionReady) {
                showRefreshProgress();
            }
        }
            
        return super.onCreateOptionsMenu(menu); 
    }
    
    /**
     * Cancels any metadata task and drops the service, track and image references. Unbinding and
     * receiver removal already happen in onStop.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        
        super.onDestroy();

        // Release references
        AudioService service = this.audioService;
        
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        
        trackInfoItem = null;
        audioService = null;
        
        if (backgroundImage != null) {
            // Both the image and the background drawable are detached before the view reference is
            // dropped.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }
    
    /**
     * Opens the episode screen for the tapped row. The playlist is handed over through the
     * manager's static setter rather than as an extra. CLEAR_TOP brings back an existing episode
     * screen in the task by clearing the activities above it.
     */
    @Override
    protected void onListItemClick(ListView listview, View view, int position, long id) {
        int index = position + indexOffset;
        // A negative index after the offset opens nothing, though the base handler still runs.
        if (index >= 0) {
            // Start the episode activity    
            Intent intent = new Intent(this, Podcast9026_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", index);
            Podcast9026_PlaylistManager.setCurrentPlaylist(playlist);
            startActivity(intent);
        }
        
        super.onListItemClick(listview, view, position, id);
    }
    
    /**
     * True only when the service is bound, a local playlist exists, and the service holds the same
     * playlist. Callers rely on it to make audioService non-null.
     */
    final boolean isPlayingCurrentList() {
        return audioService != null && 
               playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }
    
    /**
     * Handles stop, go-to-current-track, share, shuffle, repeat, preferences and refresh. Anything
     * still unhandled goes to ActionBarHelper and then to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;                    
        } else if (id == R.id.goto_current_track) {
            if (playlist != null && audioService != null) { 
                boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                int trackIndex = playlist.getCurrentIndex();
                // A current index of -1 means no track is current, which shows the
                // no-current-track toast just like a service that plays another list.
                if (isCurrentPlaylist && trackIndex != -1) {
                    // Start the episode activity    
                    Intent intent = new Intent(this, Podcast9026_Episode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TRACK_INDEX", trackIndex);
                    Podcast9026_PlaylistManager.setCurrentPlaylist(playlist);
                    startActivity(intent);                            
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }                                        
            handled = true;
        } else if (id == R.id.share) {
            // Share what is playing
            startActivity(buildShareIntent());
            handled = true;
        } else if (id == R.id.shuffle_mode_on) {
            // Sets the mode on the local playlist only; with no playlist nothing changes.
            ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
            if (playlist != null) {
                playlist.setShuffleMode(shuffleMode);
            }
        } else if (id == R.id.shuffle_mode_off) {
            ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
            if (playlist != null) {
                playlist.setShuffleMode(shuffleMode);
            }
        } else if (id == R.id.repeat_mode_off) {
            // Turn playlist repeating off
            if (playlist != null) {
                // A null message makes setRepeatMode skip the toast. The repeat items change the
                // mode only when a playlist exists.
                setRepeatMode(RepeatMode.OFF, null);                        
                handled = true;
            }
        } else if (id == R.id.repeat_mode_single) {
            // Turn single track repeating on
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);                        
                handled = true;
            }
        } else if (id == R.id.repeat_mode_all) {
            // Turn repeating all tracks on
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);                        
                handled = true;
            }
        } else if (id == R.id.preferences) {
            startActivity(new Intent(this, PodcastPreferences.class));
            handled = true;        
        } else if (id == R.id.refresh) {
            // The scroll position is saved before the list is replaced, so updateListAdapter can
            // return to it after expansion.
            saveListPosition();
            expandPlaylist();
            handled = true;        
        }
        
        // Try other handlers before handing off to the base class 
        if (!handled) {
            handled = (ActionBarHelper.handleMenuItem(this, item));
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Saves the list position on every pause, so the next updateListAdapter call scrolls back to
     * it.
     */
    @Override
    protected void onPause() {
        // Both LifecycleHelper calls run before super.onPause.
        LifecycleHelper.beforePause();
        
        LifecycleHelper.onPause(this);

        super.onPause();        
        
        saveListPosition();
        
        retainingConfig = false;
    }
    
    /**
     * Static, so one mode is shared by all instances; onCreate loads it from preferences.
     */
    static RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * Applies the mode to the static field, the bound service and the local playlist, then stores
     * its name under REPEAT_MODE in the file onCreate reads. A non-empty message is shown in one
     * reused toast, so quick repeated clicks replace the text instead of queueing new toasts.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        Podcast9026.repeatMode = repeatMode;
        // Update saved preference
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        
        // Update the playlist, if any
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        SharedPreferences settings = null;
        settings = getSharedPreferences("com.mivorio.dev232445.app282492." + "SoundBoardActivity", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        
        // Display the message 
        if (message != null && message.length() > 0) {
            if (message != null && message.length() > 0) {
                // Display feedback to the click
                if (toast == null) { 
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (toast != null) { 
                    toast.setText(message);
                    toast.show();
                }
            }
        }
    }
    /**
     * Created on first use by setRepeatMode and reused for later messages.
     */
    private Toast toast = null;
    /**
     * For the track info dialog it fills the views from the trackInfo fields each time the dialog
     * shows. For the progress dialog it starts the loader that matches the item: StreamLoadTask
     * for live streams, MetadataLoadTask for assets, FileInfoTask otherwise. Each loader reports
     * to a callback or handler built from this activity and the item.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            // Contents are filled only once showingTrackInfo is set and the view exists; otherwise
            // the dialog keeps its previous contents.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // A missing or empty title shows the no-title string. The other fields hide
                    // their whole block instead.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                
                View artistHeadingText = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
                // Each optional field toggles its heading, divider and text together; a track with
                // an artist but no album shows the artist block and collapses the album block.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeadingText != null) {
                        artistHeadingText.setVisibility(View.VISIBLE); 
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);                    
                    }
                } else {
                    if (artistHeadingText != null) {
                        artistHeadingText.setVisibility(View.GONE); 
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);                    
                    }
                }
                
                View albumHeadingText = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeadingText != null) {
                        albumHeadingText.setVisibility(View.VISIBLE); 
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);                    
                    }
                } else {
                    if (albumHeadingText != null) {
                        albumHeadingText.setVisibility(View.GONE); 
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);                    
                    }
                }
                
                View yearHeadingText = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeadingText != null) {
                        yearHeadingText.setVisibility(View.VISIBLE); 
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);                    
                    }
                } else {
                    if (yearHeadingText != null) {
                        yearHeadingText.setVisibility(View.GONE); 
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);                    
                    }
                }
                
                View shoutcastHeadingText = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingText != null) {
                        shoutcastHeadingText.setVisibility(View.VISIBLE); 
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);                    
                    }
                } else {
                    if (shoutcastHeadingText != null) {
                        shoutcastHeadingText.setVisibility(View.GONE); 
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);                    
                    }
                }
                
                View descHeadingText = trackInfoView.findViewById(R.id.description_heading);
                View descLine = trackInfoView.findViewById(R.id.description_line);
                TextView descText = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descHeadingText != null) {
                        descHeadingText.setVisibility(View.VISIBLE); 
                    }
                    if (descLine != null) {
                        descLine.setVisibility(View.VISIBLE);
                    }
                    if (descText != null) {
                        descText.setText(trackInfoDescription);
                        descText.setVisibility(View.VISIBLE);
                        // Posting defers the scroll to the view's message queue, so it runs after
                        // this preparation pass.
                        final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollToPositionRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descHeadingText != null) {
                        descHeadingText.setVisibility(View.GONE); 
                    }
                    if (descLine != null) {
                        descLine.setVisibility(View.GONE);
                    }
                    if (descText != null) {
                        descText.setVisibility(View.GONE);                    
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO) {
            AudioItem item = trackInfoItem;
            if (item != null) {
                // Live streams are read from their URI by StreamLoadTask with a MetadataCallback;
                // other tracks use a MetadataResultHandler.
                if (item.getTrackType().isLiveStream()) {
                    // Request the stream metadata; the dialog is dismissed when it arrives 
                    trackInfoItem = item;
                    MetadataCallback metadataCallback = new MetadataCallback(this, item);
                    StreamLoadTask streamTask = new StreamLoadTask(metadataCallback);
                    trackInfoLoader = streamTask;
                    streamTask.execute(item.getUri());
                } else {
                    // Request the metadata; the dialog is dismissed when it arrives
                    trackInfoItem = item;
                    MetadataResultHandler metadataHandler = new MetadataResultHandler(this, item);
                    if (item.isAsset()) {
                        // Read the metadata from the application's assets
                        MetadataLoadTask assetTask = new MetadataLoadTask(metadataHandler);
                        trackInfoLoader = assetTask;

                        try {
                            // Append the stored asset folder
                            String asset = item.getUri();
                            // Asset URIs are relative to the playlist folder: folder "shows" and
                            // URI "ep1.mp3" open "shows/ep1.mp3", and a null or empty folder
                            // leaves the URI as it is.
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                asset = folder + "/" + asset;
                            }
                            // openFd throws an IOException for a missing asset and also for a
                            // compressed one; both land in the catch below.
                            AssetFileDescriptor afd = getAssets().openFd(asset);
                            assetTask.execute(afd);
                        } catch (IOException ioe) {
                            // On failure the request fields are cleared, and a runnable built from
                            // the item is posted to the handler, so the flow continues after this
                            // method returns.
                            ioe.printStackTrace();
                            
                            // Remove references 
                            trackInfoLoader = null;
                            trackInfoItem = null;
                            
                            if (uiHandler != null) {                                                                                                                                    
                                uiHandler.post(new BasicTrackInfoRunnable2(this, item));
                            }                            
                        }
                    } else {                        
                        // Read the metadata from a file
                        FileInfoTask fileTask = new FileInfoTask(metadataHandler);
                        trackInfoLoader = fileTask;
                        fileTask.execute(item.getUri());
                    }
                }
            } else {
                // With no item to fetch, an error runnable is posted instead.
                if (uiHandler != null) {                                                                                                                                    
                    uiHandler.post(new TrackInfoErrorRunnable2(this));
                }                
            }
        }
    }
    
    /**
     * Shows go-to-current-track only when the service plays this list and a track is current. This
     * runs each time the menu is prepared, so the item follows playback changes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean visible = false;
        
        MenuItem gotoCurrentTrackMenu = menu.findItem(R.id.goto_current_track);
        if (gotoCurrentTrackMenu != null) {
            if (playlist != null && audioService != null) {
                visible = (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                           playlist.getCurrentIndex() != -1);
            } 
            gotoCurrentTrackMenu.setVisible(visible);
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * On return from the background, an expandable list follows the manager's stored status:
     * EXPANDED starts a new expansion, SAVED reloads with a one-day limit, and any other status
     * leaves the list alone.
     */
    @Override 
    protected void onRestart() {
        super.onRestart();
    
        if (playlistExpandable) {
            LifecycleHelper.onRestart();

            PlaylistStatus status = Podcast9026_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                // Expand the list again
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Reload the saved playlist
                loadPlaylist(DateUtils.DAY_IN_MILLIS); 
            } 
        }
    }

    /**
     * The list state is held until onResume, which applies it once and clears the field.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // Restored into the ListView in onResume
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override 
    protected void onResume() {
        super.onResume();
        
        // Restore ListView state from onRestoreInstanceState
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        
        LifecycleHelper.onResume(this);
    }

    /**
     * Marks that the instance is being retained across a configuration change; onPause clears the
     * flag.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves everything onCreate reads back: the list scroll state, the pending metadata item, the
     * metadata strings and dialog flag, the refresh flags and the now-playing text. The track info
     * scroll offset is written only while the dialog is showing with its view; otherwise onCreate
     * restores 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save ListView state
        listState = getListView().onSaveInstanceState();
        // listState is also kept in the field; onResume clears it after applying it.
        outState.putParcelable("listState", listState);
        
        // Remember the track whose info is being fetched
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY); 
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenActionReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }
    

    /**
     * Refreshes the title and player type, binds the audio and cache services and registers the
     * four receivers. Each step is guarded by a flag or null check, so a repeated onStart does not
     * bind or register twice, and onStop undoes each step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        
        ActionBarHelper.updateTitle(getSupportActionBar(), activityIndex);

        // Get the player type selection 
        playerType = PodcastPreferences.getPlayMode(this);
        
        bindAudioService();

        // Bind to the service that manages caching audio files
        if (!audioCacheBound && !audioCacheBinding) {
            // audioCacheBinding is set before bindService, so a second onStart before the
            // connection arrives does not bind again.
            audioCacheBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(intent, audioCacheConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Receive audio cache updates
        if (audioCacheReceiver == null) {
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
            iFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
            iFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
            iFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
            iFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
            iFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
            iFilter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheReceiver = new AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null) {
                registerReceiver(audioCacheReceiver, iFilter);
            }
        }

        // Receive playback state or track progress updates
        if (audioServiceReceiver == null) {
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
            iFilter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
            iFilter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
            iFilter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
            iFilter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, iFilter);
            }
        }
        
        // Receive ringtone updates 
        if (setRingtoneReceiver == null) { 
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
            iFilter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, iFilter);
            }
        }

        // Receive playlist manager updates
        if (playlistManagerReceiver == null) { 
            IntentFilter iFilter = new IntentFilter("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_LOADED");
            iFilter.addAction("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            iFilter.addAction("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_SAVED");
            iFilter.addAction("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            iFilter.addAction("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.ERROR");
            iFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, iFilter);
            }
        }
    }
    
    /**
     * Saves an expandable playlist, then undoes what onStart set up: the cache sync task, both
     * bindings, the adapter's cache link, the four receivers, cached views, the blinker and the
     * refresh spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Save the expandable playlist
        if (playlistExpandable && !Podcast9026_PlaylistManager.isSavingOrExpanding(this)) {
            // The save is skipped while the manager is saving or expanding, so a second save is
            // not started alongside one already running.
            savePlaylist();
        }
        
    	if (cacheSyncTask != null) {
    		cacheSyncTask.cancel(true);
    		cacheSyncTask = null;
    	}
    	
        // Unbind from the audio service when this activity stops; it rebinds in onStart()
        if (audioBound || audioBinding) {
            // Unbinding also covers a bind still in progress, which is why audioBinding counts as
            // well.
            unbindService(audioServiceConnection);

            audioBound = false;
            audioBinding = false;
        }
        
        // Remove the adapter's link to the cache
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null) { 
            // The adapter stops referring to the cache service before that service is unbound
            // below.
            adapter.setCacheStore(null);
        }
        
        // Unbind from the AudioCacheService when this activity stops
        if (audioCacheBound || audioCacheBinding) {
            unbindService(audioCacheConnection);
        
            audioCacheBound = false;
            audioCacheBinding = false;
        }
        
        // Unregister audio cache updates 
        if (audioCacheReceiver != null) {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        
        // Unregister audio service updates 
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        
        // Unregister ringtone updates 
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        // Unregister playlist manager updates 
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        
        // Uncache views 
        trackTitleView = null;
        seekBar = null;
        timeBlinker.stop();

        // Remove the progress indicator
        hideRefreshProgress();
        
        LifecycleHelper.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
    }
     
    /**
     * BIND_AUTO_CREATE creates the service if needed. The flags make repeated calls harmless until
     * onStop clears them.
     */
    final void bindAudioService() {
        if (!audioBound && !audioBinding) {
            audioBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }
    
    /**
     * Builds a playlist with the list's id, shuffle mode and detail screen but no tracks,
     * publishes it through the manager's static setter, and sends EXPAND with the four resource
     * array ids, the file name and a save-after-expanding flag. Repeat is built as OFF;
     * PlaylistManagerReceiver applies the saved repeat mode when PLAYLIST_EXPANDED arrives, and
     * the spinner shown here stays until then or until an ERROR_EXPANDING status.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast9026_PlaylistManager.class);
        Playlist expandedPlaylist = new PlaylistExpander(this).setId(sExpandFolder)
                .setAdvanceMode(AdvanceMode.MANUAL)
                .setShuffleMode(getShuffleMode())
                .setRepeatMode(RepeatMode.OFF)
                .setDetailActivity(sExpandedTrackClass)
                .build();
        if (expandedPlaylist != null) { 
            Podcast9026_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
            expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9026_track_files);
            expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9026_track_titles);
            expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9026_track_descriptions);
            expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9026_track_types);
            expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", sPlaylistFile);
            expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshProgress();
        } else {
            // If the builder returns null, the existing list is shown again.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }
    
    /**
     * Hand the list to the playlist manager to be saved
     */
    final void savePlaylist() {
        Intent saveIntent = new Intent("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.SAVE", null, Podcast9026.this, Podcast9026_PlaylistManager.class);
        saveIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", sPlaylistFile);
        // The playlist is passed through the manager's static field rather than the intent, so it
        // is set before startService.
        Podcast9026_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);        
    }
    
    /**
     * Replaces the refresh icon with an indeterminate progress view when the menu item exists.
     * Otherwise it sets startProgressWhenActionReady, and onCreateOptionsMenu shows the spinner
     * later.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenActionReady = false;
        } else {
            startProgressWhenActionReady = true;
        }
    }
    
    /**
     * Also clears the pending flag, so a spinner requested before the menu existed is not shown
     * later.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        startProgressWhenActionReady = false;
    }
        
    /**
     * Builds "title (artist, album, date) uri" for sharing. The parentheses hold only the parts
     * present, in that order, and the date is parsed by DateParser and formatted as an abbreviated
     * date. For example, title "Ep 3", album "Season 1" and no artist or date give "Ep 3 (Season
     * 1)" followed by a space and the URI. Without a title only the URI is used, and the result is
     * always wrapped in the listening_to string.
     */
    private String describeTrack(AudioItem item) {
        String text = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String theArtist = item.getArtist();
                String theAlbum = item.getAlbum();
                String theYear = item.getDate();
                boolean hasArtist = (theArtist != null && theArtist.length() > 0);
                boolean hasAlbum = (theAlbum != null && theAlbum.length() > 0);
                boolean hasYear = (theYear != null && theYear.length() > 0);
                if (hasArtist || hasAlbum || hasYear) {
                    title += " (";
                    if (hasArtist) {
                        // Artist, then album and date if present
                        title += theArtist;
                        if (hasAlbum) {
                            title += ", " + theAlbum;
                        }
                        if (hasYear) {
                            String formatted = DateUtils.formatDateTime(this, DateParser.parse(theYear).getTime(),
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            title += ", " + formatted;
                        }
                    } else if (hasAlbum) {
                        // Album, then date if present
                        title += theAlbum;
                        if (hasYear) {
                            String formatted = DateUtils.formatDateTime(this, DateParser.parse(theYear).getTime(),
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            title += ", " + formatted;
                        }
                    } else if (hasYear) {
                        // Date only
                        String formatted = DateUtils.formatDateTime(this, DateParser.parse(theYear).getTime(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        title += formatted;
                    }
                    title += ")";
                }
                text = title;

                // Add the URI
                if (text.length() > 0) {
                    text += " "; 
                }
                text += item.getUri();
            } else {    
                // Mentions the URI instead 
                String filename = item.getUri();
                // A null or empty URI leaves the text empty before it is wrapped.
                if (filename != null && filename.length() > 0) {
                    text = item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, text);
    }

    /**
     * Prefers what the service reports: its now-playing text, unless that equals the no_track
     * string, followed by the current item's URI. Without a service track it describes the
     * playlist's current item, and with nothing at all it falls back to the app title.
     */
    private Intent buildShareIntent() {
        // Build message describing what is playing 
        String shareMessage = "";
        
        if (audioService != null && audioService.hasNowPlaying()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0) {
                if (!title.equals(getString(R.string.no_track))) {
                    shareMessage = getString(R.string.listening_to, title);
                }
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (shareMessage.length() > 0) {
                    shareMessage += " ";
                }
                shareMessage += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareMessage = describeTrack(playlist.getCurrentItem());
        }
        if (shareMessage.length() == 0) { 
            shareMessage = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
        }
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        return shareIntent;
    }

    /**
     * Sets the playlist's current index, hands the playlist to the service and sends a play intent
     * with the track index, plus SEEK_TO when the cache has a saved position. The item is taken
     * from the adapter at the same index. The title view reference is dropped so the next update
     * looks it up again.
     */
    final void playTrack(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex); 
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(trackIndex);
        if (item != null && audioService != null) { 
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            audioService.setUserInitiated(true);
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackIndex);
            if (audioCacheService != null) {
                int seekTo = audioCacheService.getSavedPosition(item.getUri());
                // A saved position of 0 is still sent; only negative values are left out.
                if (seekTo >= 0) { 
                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
                }
            }
            startService(playIntent);
            
            trackTitleView = null;
            
            // audioBinding is set before binding, so onStop unbinds even if the connection has not
            // arrived.
            if (!audioBound) {
                // Bind to the service with the play intent
                audioBinding = true;
                bindService(playIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Returns true if the given URI has a file in the audio cache
     */
    boolean isInCache(String uri) {
        // Checks for the file on disk at the path the cache service maps the URI to. It is false
        // when the service is unbound or the URI is null or empty.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Hand a newly loaded playlist to the audio service, keeping the current track
     */
    void updateServicePlaylist(Playlist newPlaylist) {
        // Installs a newly loaded playlist in the bound service while keeping the track that is
        // playing. A service without a playlist just receives the new one; a service whose list
        // differs in identity from the new one is left untouched.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.beginUpdate();
                // When the service's list equals the current local playlist, no track matching is
                // done and the new list keeps its loaded index.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    // The service's index is kept only if the new list has the same item there;
                    // otherwise the item is searched by object, then by URI. If the service plays
                    // index 4 but that episode is at 6 in the reloaded list, isSame fails at 4 and
                    // indexOf returns 6.
                    if (trackIndex == -1 || !AudioItem.isSame(newPlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOf(currentItem.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // An unmatched track leaves -1, which isValidIndex rejects, so the new list
                    // keeps its own current index.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The service's playback state is copied onto the new list before the service
                // receives it.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Start syncing the cache entries of the playlist in the background
     */
    void startCacheSync() {
        // AudioCacheServiceReceiver calls this when the cache file finishes loading; onStop and
        // clearAudioCacheState cancel the task.
        cacheSyncTask = new CacheStatusTask(this);
        if (cacheSyncTask != null) {
            cacheSyncTask.execute(new Void[0]);
        }
    }

    /**
     * Used both by updatePlaybackControls and by the position broadcast handler, so both show the
     * same format.
     */
    static String formatTime(int milliseconds) {
        return FormatUtils.formatTime(milliseconds);
    }

    /**
     * The control bar follows the service: elapsed time, blinking while paused
     */
    void updatePlaybackControls() {
        if (audioService != null) {
            int position = audioService.getPosition();
            // A position of -1 is shown as 0:00.
            setCurrentTime(position != -1 ? formatTime(position) : "0:00");
            // The time blinks only while the service is paused on this list; in every other case
            // the blinker is stopped and the view set visible.
            if (audioService.isPaused() && isPlayingCurrentList()) {
                timeBlinker.start();
            } else {
                timeBlinker.stop();
                if (currentTimeView != null) {
                    currentTimeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Goes through setTrackTitle, so the text is also stored in statusText for rotation.
     */
    void updateNowPlayingText() {
        if (audioService != null) {
            setTrackTitle(audioService.getNowPlayingText());
        }
    }

    /**
     * The track saved by saveListPosition(), once after a fresh start
     */
    void restoreCurrentTrack() {
        // Applies only while the playlist has no current track, so it never overrides a selection.
        // The -1 default, or any saved index that isValidIndex rejects, is ignored.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (playlist != null && settings != null && playlist.getCurrentIndex() == -1) {
            int currentTrack = settings.getInt("currentTrack", -1);
            if (playlist.isValidIndex(currentTrack)) {
                playlist.setCurrentIndex(currentTrack);
            }
        }
    }

    void restoreState() {
        firstLoad = false;
    }

    void clearAudioCacheState() {
        // Stops the sync task and clears the service reference. Code that checks audioCacheService
        // then uses its intent fallbacks or leaves out cache items.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        audioCacheService = null;
    }

    void prepareTrackInfo() {
        // Starts the next track info display at the top.
        trackInfoScrollY = 0;
    }

    void resetTrackInfoRequest() {
        // Clears the pending request, so a later onSaveInstanceState does not record a finished
        // fetch as still in progress.
        trackInfoLoader = null;
        trackInfoItem = null;
    }

    /**
     * Creates the adapter on the first call and later swaps in the current playlist and, when
     * bound, the cache service. It then restores the saved scroll position. On the first load
     * only, it starts track 0 when the service is stopped, or paused on another list. firstLoad is
     * cleared only once both the playlist and the service exist, so a later call can still start
     * playback.
     */
    private void updateListAdapter(ListView list) {
    	if (list != null) {
	        if (getListAdapter() == null) { 
	            // The adapter starts with audioCacheService as it is now, possibly null; later
	            // calls supply it once the service is bound.
	            setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast9026));
	        } else {
	        	// Update the adapter's playlist 
	        	PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
	        	if (adapter != null) {
	        		adapter.setPlaylist(playlist);
                    if (audioCacheService != null) {
                        adapter.setCacheStore(audioCacheService);
                    }
	        	}
	        }
	        
	        SharedPreferences settings = getPreferences(MODE_PRIVATE);
	        if (settings != null) {
	        	int index = settings.getInt("listIndex", 0);
	        	int top = settings.getInt("listTop", 0);
	        	ListView listView = getListView();
	        	// For example, saved listIndex 7 and listTop -40 put row 7 back 40 pixels above
	        	// the top edge, as it was when saved.
	        	listView.setSelectionFromTop(index, top);
	        }
	        
	        // On the first load, start playback of the first track when nothing from this list is active
	        if (firstLoad && playlist != null && audioService != null) {
	            boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
	            if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
	                playTrack(0);
	            }
	            
	        	firstLoad = false;
	        }
    	}
    }
    

    /**
     * BroadcastReceiver that deals with some broadcasts from the background
     * Audio Service. Presently this involves updating the list view, the now
     * playing text and the SeekBar. When there's change to the state of service,
     * the event is signaled using a Broadcast which is received here. Here is where we
     * update the UI.
     */
    class AudioServiceReceiver extends BroadcastReceiver {

        // reference to activity that created it, so we can manipulate the UI
        final Podcast9026 activity;


        /**
         * Default constructor accepts parent activity as a reference.
         */
        AudioServiceReceiver(Podcast9026 activity) {
            this.activity = activity;
        }


        /**
         * This method is invoked whenever an Intent is fired for a Broadcast with
         * an action exactly matching the intent filter inside the explicit service.
         * The following actions are dealt with:
         * BROADCAST_POSITION_CHANGED - Updates the seek bar.
         * BROADCAST_NOW_PLAYING_TEXT_CHANGED - Updates the now playing text
         * BROADCAST_STATE_CHANGED - Updates the view in the main list
         * BROADCAST_TRACK_CHANGED - TO DO: Do we need to update any UI elements?
         * BROADCAST_ERROR - Display an error message
         *
         * @param ctx    activity or service context
         * @param intent intent to process
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            // special logic to handle updates when play and / or current audio section is shared by the whole device
            boolean processForPlaylist = activity.isPlayingCurrentList();

            // Every action is ignored unless the service is playing this activity's playlist, so
            // broadcasts about another list never touch this screen.
            if (processForPlaylist) {
                if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
                    String newState = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
                    int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);

                    // TO DO: any other processing? We call notifyDataSetChanged, but perhaps---
                    // refreshListView() would be enough instead?
                    BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    activity.updatePlaybackControls();
                } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        // The extra is in milliseconds and drives both the bar and the formatted
                        // time; without a seek bar the controls are refreshed from the service
                        // instead.
                        int newPositionMs = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(newPositionMs);
                        activity.setCurrentTime(Podcast9026.formatTime(newPositionMs));
                    } else {
                        activity.updatePlaybackControls();
                    }
                } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    activity.updateNowPlayingText();
                } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
                    // for now, nothing - TO DO, anything?

                } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
                    String errorMsg = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                    if (errorMsg != null) {
                        // The error replaces the title text, which also keeps it through rotation
                        // via statusText.
                        activity.setTrackTitle(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * BroadcastReceiver that deals with broadcasts from the background
     * Audio Cache Service.
     */
    class AudioCacheServiceReceiver extends BroadcastReceiver {

        // reference to activity that created it, so we can manipulate the UI
        final Podcast9026 activity;


        /**
         * Default constructor accepts parent activity as a reference.
         */
        AudioCacheServiceReceiver(Podcast9026 activity) {
            this.activity = activity;
        }


        /**
         * Process some specific broadcasts sent from the AudioCacheService:
         * <p/>
         * STATUS_CHANGE: Forces a refresh of the playlist display.
         * DOWNLOADED: Start playing the file if appropriate.
         * ALREADY_IN_CACHE: Start playing the file if appropriate.
         * DELETED: Notify the user if a file of the playlist was deleted.
         * LOADED: Refresh the playlist display.
         * ERROR: Display the error message.
         *
         * @param ctx    handle to current context
         * @param intent broadcast intent to process
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            String fromUri;
            Toast toast;
            BaseAdapter adapter;

            // A status change only redraws the list, so the rows show the new cache state.
            if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                    "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");

                if ((fromUri != null) && (fromUri.length() > 0)) {

                    // now see if this is the currently selected track, and if so, play it
                    int trackIndex = -1;
                    if (activity.playlist != null) {
                        // Only files in this playlist are acted on; indexOf returns -1 for any
                        // other URI.
                        trackIndex = activity.playlist.indexOf(fromUri);
                    }

                    if (trackIndex != -1) {

                        // check if we are waiting for this download to complete and then autoplay
                        if (intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false)) {

                            // make sure the playlist in the audio service is up to date
                            if (activity.audioService != null) {
                                // The service gets the current playlist before the PLAY intent, so
                                // TRACK_INDEX refers to this list.
                                activity.audioService.setPlaylist(activity.playlist);
                                activity.audioService.refreshPlaylist();

                                activity.audioService.setCacheEnabled(activity.downloadEnabled);
                            }

                            // set up the intent to trigger playback of the given file
                            Intent playbackIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
                                    null,
                                    activity,
                                    AudioService.class);

                            // specify the track index and stream type
                            playbackIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackIndex);
                            playbackIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);

                            // load the Podcast player service and start playback
                            activity.startService(playbackIntent);
                            // bindAudioService does nothing when already bound or binding, so this
                            // binds only if the screen has no connection yet.
                            activity.bindAudioService();
                        }

                        // TO DO: display a message to the user indicating success?
                    }
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
                fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {

                    // notify the user that the selected file was deleted
                    if ((activity.playlist != null) && (activity.playlist.indexOf(fromUri) != -1)) {
                        toast = Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                // Only the load of this exact cache file name starts a sync and redraws the list.
                if ((fileName != null) && (fileName.equals("Podcast9026_cache.dat"))) {
                    activity.startCacheSync();
                    adapter = (BaseAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
                // nothing to do

            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
                String errMsg = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (errMsg != null && errMsg.length() > 0) {
                    // display a toast and exit
                    toast = Toast.makeText(activity, errMsg, Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        }
    }

    /**
     * Handles the playlist manager's results. A loaded or expanded list replaces the activity's
     * playlist, takes the current repeat and shuffle modes, is matched to the service and shown. A
     * failed load falls back to expansion, and an ERROR_EXPANDING status hides the spinner.
     */
    class PlaylistManagerReceiver extends BroadcastReceiver {

        // reference to activity that created it, so we can manipulate the UI
        final Podcast9026 activity;


        /**
         * Default constructor accepts activity as a reference
         */
        PlaylistManagerReceiver(Podcast9026 activity) {
            this.activity = activity;
        }


        /**
         * This method is invoked whenever an Intent is fired for a Broadcast with
         * an action exactly matching the intent filter above. In other words
         * Broadcasts from the Playlist Manager are processed here
         *
         * @param ctx    current activity or service context
         * @param intent intent to process
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // check if the currently loaded playlist is playing
                boolean playImmediately = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

                // on playlist load, make sure the play mode is updated
                RepeatMode repeatMode = activity.getRepeatMode();
                // The modes are read before the playlist is replaced, so the shuffle mode comes
                // from the old playlist when one exists.
                ShuffleMode shuffleMode = activity.getShuffleMode();
                Playlist loadedPlaylist = Podcast9026_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    // The result comes from the manager's static current playlist, not from the
                    // broadcast.
                    activity.playlist = loadedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setShuffleMode(shuffleMode);
                    activity.updateServicePlaylist(activity.playlist);
                    activity.updateListAdapter(activity.getListView());
                    // A loaded list is saved again right away; an expanded one is not, because
                    // expandPlaylist already asked the manager to save after expanding.
                    activity.savePlaylist();

                    // ONLY on success we begin playing the selected song
                    if (playImmediately) {
                        // playImmediately was computed against the playlist that was current
                        // before this replacement.
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }

                    // update action bar
                    activity.updatePlaybackControls();
                    // Invalidating the menu makes onPrepareOptionsMenu recompute the
                    // go-to-current-track item.
                    activity.invalidateOptionsMenu();
                }

            } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // the playlist could not be loaded from file, so expand it instead
                activity.expandPlaylist();

            } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // check if the currently loaded playlist is playing
                boolean playImmediately = (activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

                // on playlist load, make sure the play mode is updated
                RepeatMode repeatMode = activity.getRepeatMode();
                ShuffleMode shuffleMode = activity.getShuffleMode();
                Playlist loadedPlaylist = Podcast9026_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    activity.playlist = loadedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setShuffleMode(shuffleMode);
                    activity.updateServicePlaylist(activity.playlist);
                    activity.updateListAdapter(activity.getListView());

                    // ONLY on success we begin playing the selected song
                    if (playImmediately) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }

                    // invalidate menu
                    activity.invalidateOptionsMenu();
                }
                // The spinner is hidden even when the manager has no playlist to hand over.
                activity.hideRefreshProgress();

            } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // pass - for now

            } else if ("com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusStr = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
                if (statusStr != null) {
                    // valueOf throws for a name that is not a PlaylistStatus constant; only
                    // ERROR_EXPANDING is acted on.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusStr);

                    switch (status) {

                        case ERROR_EXPANDING:
                            activity.hideRefreshProgress();
                            break;

                        // TO DO: handle other types of status codes, plus filename if any
                    }
                }
            }
        }
    }

    /**
     * Registered in onStart for SetRingtoneService's success and error broadcasts; neither action
     * changes the screen.
     */
    class SetRingtoneReceiver extends BroadcastReceiver {

        // reference to activity that created it
        final Podcast9026 activity;


        /**
         * Default constructor
         *
         * @param activity reference to the current activity
         */
        SetRingtoneReceiver(Podcast9026 activity) {
            this.activity = activity;
        }


        /**
         * This method is invoked whenever an Intent is fired for a Broadcast with
         * an action exactly matching the intent filter above. In other words
         * Broadcasts from the SetRingtoneService are processed here
         *
         * @param ctx    activity context
         * @param intent intent to process
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)) {
                // nothing to report on success

            } else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)) {
                // failures are not reported
            }
        }
    }
}
