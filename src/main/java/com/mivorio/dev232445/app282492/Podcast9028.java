/*
 * Lists audio episodes and controls their playback, download and use as ringtones through several
 * services. The playlist comes from one of two places. If the resource arrays do not mark it
 * expandable, onCreate builds it directly. Otherwise a playlist manager service is asked to LOAD a
 * JSON file or EXPAND the resources, and the result comes back through that manager's static
 * current-playlist slot plus a broadcast that PlaylistManagerReceiver installs. onStart binds the
 * audio and cache services and registers four receivers; onStop undoes this and saves the
 * playlist, so most service calls first check for null. Clicks, context menu groups and options
 * items become service intents, and service broadcasts refresh the list, time text and status
 * line.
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

public class Podcast9028 extends SherlockListActivity implements View.OnClickListener {
    /**
     * -1 means the index has not been looked up yet. onCreate fills it from ActionBarHelper, and
     * it is then used for the action bar title and for the fallback share text.
     */
    int activityIndex = -1;
    /**
     * Starts as STREAM and is re-read from PodcastPreferences on every onStart.
     */
    private PlayMode playbackMode;
    /**
     * A single Toast reused by setRepeatMode. Repeated taps on the repeat indicator replace its
     * text instead of queueing a new toast each time.
     */
    private Toast toast;

    /**
     * Set when onStart calls bindService for the cache service and cleared in onStop. Together
     * with audioCacheBound it stops a second bind and tells onStop whether unbindService is
     * needed.
     */
    private boolean cacheConnecting;
    private TextView trackTitleView;
    private ImageView coverImage;
    /**
     * The last text given to setStatusText. It is saved under "StatusText" and pushed back into
     * the title view in onCreate after recreation.
     */
    private String statusText;
    /**
     * Stays null until onCreate builds it from resources or PlaylistManagerReceiver installs one
     * from the manager, so nearly every use checks it first.
     */
    Playlist playlist = null;

    /**
     * onPrepareDialog fills the track info dialog only while this is true. It is saved and
     * restored with instance state, and while it is true onCreate loads the playlist with a
     * maximum age of 0.
     */
    boolean showingTrackInfo = false;

    /**
     * True only when onCreate ran without saved state. restoreListAdapter reads it once to decide
     * whether to start track 0, then clears it.
     */
    boolean firstResume;
    private boolean alarmEnabled;
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean shareEnabled;
    private boolean shareMenuEnabled;
    boolean timeVisible;
    /**
     * Computed by Playlist.isExpandable from the track type and file arrays. It decides whether
     * onRestart reloads or re-expands and whether onStop saves the playlist.
     */
    private boolean playlistExpandable;
    private boolean retainingConfig; // set in our onRetainNonConfigurationInstance() implementation
    /**
     * Set when a refresh spinner is requested before the refresh menu item exists.
     * onCreateOptionsMenu shows the spinner once the item is found. It is saved as
     * "StartProgressWhenActionReady".
     */
    private boolean refreshPending;
    /**
     * When false, onCreateOptionsMenu removes the refresh item. It is true whenever the playlist
     * is expandable and a load was started.
     */
    private boolean needRefreshAction;
    private MenuItem refreshMenuItem;
    /**
     * The list view's own saved state. onSaveInstanceState captures it, onRestoreInstanceState
     * reads it back, and onResume applies it once and then clears it.
     */
    private Parcelable savedListState;
    /**
     * The item whose details are being fetched for the track info dialog. Context group 6 sets it
     * before showDialog(3). It is saved as "GettingTrackInfo", and finding it on restore marks a
     * lookup as pending.
     */
    AudioItem trackInfoItem;

    /**
     * Added to every list position to get a playlist index: in onListItemClick, when building the
     * context menu and when handling a context menu choice.
     */
    private int trackOffset;

    /**
     * These six strings fill the track info dialog's sections. A null or empty value hides that
     * section's heading, line and text in onPrepareDialog, except the title, which falls back to a
     * placeholder string.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the dialog's scroll view. It is captured in onSaveInstanceState only while
     * the dialog is showing, restored in onCreate with a default of 0, and reset by
     * prepareTrackInfo.
     */
    int trackInfoScrollY;
    private View trackInfoView;

    /**
     * When non-null, POSITION_CHANGED broadcasts move this bar directly; otherwise the receiver
     * falls back to updatePlaybackControls. onStop sets it to null.
     */
    SeekBar timeSeekBar;
    TextView currentTimeView;

    /**
     * Static and set to true in the static initializer. It gates the download entries of the
     * context menu and is passed to the audio service's setCacheEnabled before an auto-play from
     * the cache.
     */
    static boolean showDownloadItems;
    /**
     * Shared by every instance of this activity. onCreate loads it from the "REPEAT_MODE"
     * preference, and setRepeatMode writes it back, so it survives restarts.
     */
    private static RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Looks up resource ids by name; onCreate uses it to find the "button_grid" resource for the
     * action bar.
     */
    private static ResourceHelper styleHelper;
    /**
     * Most uses test this for null first. onDestroy sets it back to null.
     */
    AudioService audioService = null;
    AudioCacheService audioCacheService = null;
    boolean serviceBound = false;
    /**
     * Set when bindService is called for the audio service and cleared in onStop. With
     * serviceBound it keeps startAudioServiceBinding and playTrackAt from binding twice, and it
     * lets onStop unbind a connection that was requested but not yet delivered.
     */
    private boolean serviceStarting = false;
    /**
     * Each receiver field is non-null exactly while that receiver is registered. onStart registers
     * only when the field is null, and onStop unregisters and nulls it.
     */
    private AudioServiceReceiver audioServiceReceiver = null;

    boolean audioCacheBound = false;
    private AudioCacheServiceReceiver audioCacheReceiver = null;

    private SetRingtoneReceiver ringtoneReceiver = null;

    private PlaylistManagerReceiver playlistReceiver = null;

    /**
     * Created with the activity on its own thread. onPrepareDialog uses it to post track info
     * fallbacks and error toasts so they run after the current dialog callback returns.
     */
    private final Handler handler = new Handler();

    /**
     * Runs the blink runnable while playback of this playlist is paused. updatePlaybackControls
     * starts and stops it, and onStop stops it.
     */
    private EventDispatcher timeBlinker;
    /**
     * Both connection objects are created once per instance. unbindService must receive the same
     * object that was passed to bindService, so they are kept as fields.
     */
    private ServiceConnection audioConnection;
    private ServiceConnection cacheConnection;
    Runnable progressUpdater;
    /**
     * Created by startCacheSync when the cache service reports its data file loaded. Both onStop
     * and clearAudioCacheState cancel it with interruption and drop the reference.
     */
    CacheStatusSyncTask cacheSyncTask;
    /**
     * The running metadata task for the track info dialog, kept so onDestroy can cancel it.
     */
    CancellableTask trackInfoLoader;

    static {
        showDownloadItems = true;
        styleHelper = new ResourceHelper();
    }

    /**
     * Runs before onCreate, so no views exist yet. Each helper object receives this activity, so
     * its later callbacks reach the same fields and methods.
     */
    public Podcast9028() {
        playbackMode = PlayMode.STREAM;
        toast = null;
        firstResume = false;
        playlistExpandable = false;
        statusText = null;
        alarmEnabled = false;
        ringtoneEnabled = false;
        notificationEnabled = false;
        shareEnabled = true;
        shareMenuEnabled = false;
        timeVisible = false;
        showingTrackInfo = false;
        trackInfoTitle = null;
        trackInfoAlbum = null;
        trackInfoArtist = null;
        trackInfoYear = null;
        trackInfoShoutcast = null;
        trackInfoDescription = null;
        trackInfoScrollY = 0;
        audioConnection = new PlaylistServiceConnection2(this);
        cacheConnection = new CacheServiceConnection(this);
        timeBlinker = new EventDispatcher(new BlinkIndicatorRunnable2(this));
        progressUpdater = new SeekProgressRunnable(this);
        cacheSyncTask = null;
        trackInfoLoader = null;
    }

    static String formatTime(int time) {
        return FormatUtils.formatTime(time);
    }

    /**
     * Builds "title (album, artist, date) uri" and inserts it into the listening_to string.
     * Without a title, the URI alone is used, or an empty description when there is no URI either.
     * A null item also gives an empty description. Dates go through DateParser and are shown as an
     * abbreviated date.
     */
    private String describeTrack(AudioItem item) {
        String itemDescription;

        if (item != null) {
            String itemTitle = item.getTitle();
            if (itemTitle != null && itemTitle.length() > 0) {
                String itemAlbum = item.getAlbum();
                String itemArtist = item.getArtist();
                String itemYear = item.getDate();
                boolean hasAlbum = itemAlbum != null && itemAlbum.length() > 0;
                boolean hasArtist = itemArtist != null && itemArtist.length() > 0;
                boolean hasYear = itemYear != null && itemYear.length() > 0;
                // The parenthesis is added only when at least one of album, artist or year is
                // present. Commas appear only between parts that are present. With title "T", no
                // album, artist "X" and a year, the result is "T (X, <date>)". With only a year it
                // is "T (<date>)".
                if (hasAlbum || hasArtist || hasYear) {
                    itemTitle = itemTitle + " (";
                    if (hasAlbum) {
                        itemTitle = itemTitle + itemAlbum;
                        if (hasArtist) {
                            itemTitle = itemTitle + ", " + itemArtist;
                        }
                        if (hasYear) {
                            itemTitle = itemTitle + ", " + DateUtils.formatDateTime(this, DateParser.parse(itemYear).getTime(),
                                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                        }
                    } else if (hasArtist) {
                        itemTitle = itemTitle + itemArtist;
                        if (hasYear) {
                            itemTitle = itemTitle + ", " + DateUtils.formatDateTime(this, DateParser.parse(itemYear).getTime(),
                                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                        }
                    } else {
                        if (hasYear) {
                            itemTitle = itemTitle + DateUtils.formatDateTime(this, DateParser.parse(itemYear).getTime(),
                                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                        }
                    }
                    itemTitle = itemTitle + ")";
                }
                // The title was checked as non-empty above, so this branch is always taken and a
                // single space separates the text from the URI.
                if (itemTitle.length() > 0) {
                    itemTitle = itemTitle + " ";
                }
                itemDescription = itemTitle + item.getUri();
            } else {
                String itemUri = item.getUri();
                if (itemUri != null && itemUri.length() > 0) {
                    itemDescription = item.getUri();
                } else {
                    itemDescription = "";
                }
            }
        } else {
            itemDescription = "";
        }
        return getString(R.string.listening_to, new Object[] {
            itemDescription
        });
    }

    /**
     * Checks in order: external storage is mounted, a playlist exists, the index is valid, the
     * item is not a live stream, and a device without telephony is not asked for a ringtone. The
     * first failure shows a long toast. On success the item, folder and type go to
     * SetRingtoneService, whose result comes back as a broadcast to SetRingtoneReceiver.
     */
    private void setAsRingtone(int itemIndex, int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem selectedItem;
                if (playlist.isValidIndex(itemIndex)) {
                    selectedItem = playlist.getItem(itemIndex);
                } else {
                    selectedItem = null;
                }
                if (selectedItem != null) {
                    if (selectedItem.getTrackType().isLiveStream()) {
                        // ringtoneTypeLabel throws for anything but the three RingtoneManager
                        // types. Callers here pass only those constants.
                        String ringtoneLabel = ringtoneTypeLabel(ringtoneType);
                        String message = getString(R.string.unable_to_set_live_stream, ringtoneLabel);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else {
                        boolean hasPhone = true;
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // PHONE_TYPE_NONE marks a device with no telephony radio. A null
                        // TelephonyManager leaves hasPhone true.
                        if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                            hasPhone = false;
                        }
                        // Only TYPE_RINGTONE needs a phone. Notification and alarm sounds go ahead
                        // on devices without telephony.
                        if (hasPhone || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                            Intent intent = new Intent(Podcast9028.this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", selectedItem);
                            intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        } else {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            String ringtoneLabel = ringtoneTypeLabel(ringtoneType);
            String message = getString(R.string.unable_to_set_no_external_storage, ringtoneLabel);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing the maximum acceptable
     * age through unchanged. The outcome comes back as PLAYLIST_LOADED, which installs the
     * playlist, or as PLAYLIST_NOT_LOADED, which makes PlaylistManagerReceiver call
     * expandPlaylist.
     */
    private void loadPlaylistWithAge(long maxAgeMillisecs) {
        Intent intent = new Intent(
            "com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.LOAD",
            null, this, Podcast9028_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
            "Podcast9028_playlist.json");
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS",
            maxAgeMillisecs);
        startService(intent);
    }

    /**
     * On the first call it creates the adapter; later calls only swap in the current playlist and
     * cache store, so the list view keeps its adapter. It then scrolls to the position
     * savePlaybackPosition stored. On a fresh launch it may also start track 0.
     */
    private void restoreListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, playlist, audioCacheService,
                    R.layout.podcast_list_row_podcast9028);
                setListAdapter(playlistAdapter);
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);

                    // The cache store is replaced only when the service is available, so while the
                    // cache service is null the adapter keeps the store it had.
                    if (audioCacheService != null) {
                        playlistAdapter.setCacheStore(audioCacheService);
                    }
                }
            }

            // restore list position
            SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
            // The keys are written by savePlaybackPosition. On first run both default to 0, which
            // scrolls to the top of the list.
            if (sharedPref != null) {
                int index = sharedPref.getInt("listIndex", 0);
                int offset = sharedPref.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, offset);
            }

            if (firstResume && playlist != null && audioService != null) {
                boolean sameSelection = playlist.isSamePlaylist(audioService.getPlaylist());
                // Stopped service: play track 0. Paused on a different playlist: play track 0.
                // Paused on this playlist: nothing. Playing anything: nothing, so an episode
                // already playing from elsewhere is not interrupted.
                boolean skipToNewSelection = audioService.isStopped() || (audioService.isPaused() && !sameSelection);
                if (skipToNewSelection) {
                    playTrackAt(0);
                }

                // Cleared so that later calls, such as those after each PLAYLIST_LOADED or
                // PLAYLIST_EXPANDED, cannot restart playback.
                firstResume = false;
            }
        }
    }

    static RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * Applies the mode to the static field, the service and the playlist. It then persists the
     * mode under "REPEAT_MODE" in the same preferences file onCreate reads. A toast appears only
     * for a non-empty message; the options menu passes null, so its changes are silent.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        Podcast9028.repeatMode = repeatMode;
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        // save preference
        SharedPreferences sharedPref = Podcast9028.this.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", Context.MODE_PRIVATE);
        if (sharedPref != null) {
            // we need an editor
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                // Write the value out
                editor.putString("REPEAT_MODE", repeatMode.name());
                // commit writes synchronously. onCreate later turns the stored name back into the
                // enum with valueOf, so only enum names may be stored under this key.
                editor.commit();
            }
        }

        // show message
        if (message != null && message.length() > 0) {
            if (message != null && message.length() > 0) {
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
     * The view is looked up lazily and cached. playTrackAt and onStop null the cache so the next
     * call finds the view again. If the layout has no track_title view, only the field is updated.
     */
    private void setStatusText(String text) {
        statusText = text;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * True only when the cache service is available, the URI is non-empty, and a file exists at
     * the path the cache service gives for that URI.
     */
    boolean isCachedLocally(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
            && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Marks the index as current in the playlist, hands the playlist to the service, and sends the
     * service's play action with the index and any saved resume position. It then binds if not yet
     * bound. The item is read from the list adapter, so the adapter must already be set, and the
     * index must be a valid adapter position.
     */
    final void playTrackAt(int trackIdx) {
        Intent intent;

        // tell the playlist which item is selected
        if (playlist != null) {
            playlist.setCurrentIndex(trackIdx);
        }

        // get the selected item so we can start streaming it
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIdx);
        if (audioItem != null && audioService != null) {
            // tell the service what to play
            audioService.setPlaylist(playlist);

            audioService.refreshPlaylist();

            audioService.setUserInitiated(true);

            // play the selected track
            intent = new Intent(audioService.getPlayAction(), null, Podcast9028.this, audioService.getClass());
            intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackIdx);

            if (audioCacheService != null) {
                // check to see if there is a saved play position
                int seekTo = audioCacheService.getSavedPosition(audioItem.getUri());
                // Only a non-negative saved position is sent as SEEK_TO; a negative value means
                // the intent carries no seek extra.
                if (seekTo >= 0) {
                    intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
                }
            }

            startService(intent);

            // Drops the cached title view so the next setStatusText looks it up again.
            trackTitleView = null;

            // startService alone does not deliver the service object. Binding here with
            // serviceStarting set blocks startAudioServiceBinding from issuing a second bind
            // before the connection arrives.
            if (!serviceBound) {
                serviceStarting = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Moves the service onto a freshly loaded playlist while keeping its place. When the service
     * holds a different playlist object that is the same logical playlist, the current index is
     * carried over, searching the new list by item and then by URI if needed. It returns early,
     * leaving the service alone, when the service is on another playlist. The playback state is
     * copied whenever the service had a playlist.
     */
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.beginUpdate();
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int trackIdx = servicePlaylist.getCurrentIndex();
                    // If the service's index still points at its current item in the new list, it
                    // is kept. If an item was inserted so the current one moved from index 3 to 4,
                    // indexOf finds 4. If neither lookup finds it, trackIdx is -1 and the check
                    // below leaves the index unchanged.
                    if (trackIdx == -1 || !AudioItem.isSame(newPlaylist.getItem(trackIdx), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIdx = newPlaylist.indexOf(currentItem);
                            if (trackIdx == -1) {
                                trackIdx = newPlaylist.indexOf(currentItem.getUri());
                            }
                        } else {
                            trackIdx = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIdx)) {
                        newPlaylist.setCurrentIndex(trackIdx);
                    }
                }
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            // Also reached when the service had no playlist yet; then the new playlist is
            // installed with no index transfer.
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    private String ringtoneTypeLabel(int ringtoneType) {
        String ringtoneLabel;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_ALARM: {
                ringtoneLabel = getString(R.string.alarm_sound);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                ringtoneLabel = getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_RINGTONE: {
                ringtoneLabel = getString(R.string.ringtone);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
            }
        }
        return ringtoneLabel;
    }

    /**
     * Builds an empty playlist shell carrying the id, MANUAL advance, the current shuffle and
     * repeat modes, and the detail activity. It stores the shell in the manager's static slot and
     * asks the manager to fill it from the four resource arrays and save it afterwards. The
     * spinner runs until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast hides it.
     */
    final void expandPlaylist() {
        Intent intent = new Intent(
            "com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Podcast9028_PlaylistManager.class);
        PlaylistExpander playlistBuilder = new PlaylistExpander(this);
        Playlist pl = playlistBuilder.setId("Podcast9028/podcast_playlist_282492_232445_9028")
            .setAdvanceMode(AdvanceMode.MANUAL)
            .setShuffleMode(currentShuffleMode())
            .setRepeatMode(getRepeatMode())
            .setDetailActivity("com.mivorio.dev232445.app282492.Podcast9028_Episode")
            .build();
        if (pl != null) {
            // The shell travels through the manager's static current-playlist slot, not the
            // intent, and PlaylistManagerReceiver later reads the filled playlist from that same
            // slot.
            Podcast9028_PlaylistManager.setCurrentPlaylist(pl);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID",
                R.array.Podcast9028_track_files);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Podcast9028_track_titles);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Podcast9028_track_descriptions);
            intent
                .putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Podcast9028_track_types);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
                "Podcast9028_playlist.json");
            intent.putExtra(
                "com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshSpinner();
        } else {
            // If the builder produced nothing, the existing playlist, if any, is shown again
            // through restoreListAdapter.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            restoreListAdapter(getListView());
        }
    }

    /**
     * Prefers the playlist's mode, then the audio service's, and falls back to SEQUENTIAL when
     * neither exists.
     */
    final ShuffleMode currentShuffleMode() {
        ShuffleMode shuffleMode = null;
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.getShuffleMode();
            } else {
                if (audioService != null) {
                    shuffleMode = audioService.getShuffleMode();
                } else {
                    shuffleMode = ShuffleMode.SEQUENTIAL;
                }
            }
        }
        return shuffleMode;
    }

    /**
     * Records the first visible row and its pixel offset, plus the playlist's state and current
     * index, in the activity's private preferences. For example, if row 5 is first and 12 pixels
     * of it are scrolled off, it stores 5 and -12, and setSelectionFromTop(5, -12) reproduces that
     * view. With no rows the offset is 0.
     */
    private void savePlaybackPosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int offset = (v == null) ? 0 : v.getTop();
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", offset);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                // commit writes synchronously, so the values are on disk before onPause or a
                // refresh continues.
                editor.commit(); // Apply the edits!
            }
        }
    }

    /**
     * Looks the view up once and caches it. It does nothing if the layout has no time_current
     * view.
     */
    void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * True when the service holds the same logical playlist as this activity. This decides whether
     * prev and next go to the service, and whether AudioServiceReceiver reacts to broadcasts at
     * all.
     */
    final boolean isCurrentTrackLoaded() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Share text in order of preference. First the service's now-playing text, unless it is the
     * no_track placeholder, followed by the current item's URI. Next a description of the
     * playlist's current item. Last the listening_to string filled with the app title. For
     * example, now-playing "Ep 2" gives listening_to("Ep 2") followed by a space and the item URI.
     */
    private Intent buildShareIntent() {
        String message = "";
        if (audioService != null && audioService.hasNowPlaying()) {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0
                && !nowPlaying.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, nowPlaying);
            }
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
                if (message.length() > 0) {
                    message = message + " ";
                }
                message = message + audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            message = describeTrack(playlist.getCurrentItem());
        }
        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        return shareIntent;
    }

    /**
     * Replaces the refresh item's icon with an indeterminate progress layout. Before the options
     * menu exists it only records the request, and onCreateOptionsMenu shows it later.
     */
    private void showRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshPending = false;
        } else {
            // show it once the menu item exists
            refreshPending = true;
        }
    }

    /**
     * Clearing the action view puts the normal refresh icon back. The pending flag is cleared in
     * either case, so a later menu creation does not restart the spinner.
     */
    final void hideRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshPending = false;
    }

    // the control bar follows the service: elapsed time, blinking while paused
    void updatePlaybackControls() {
        if (audioService != null) {
            int position = audioService.getPosition();
            // A position of -1 from the service is shown as "0:00"; any other value is formatted
            // by formatTime.
            setCurrentTimeText(position != -1 ? formatTime(position) : "0:00");
            if (audioService.isPaused() && isCurrentTrackLoaded()) {
                // Blinking runs only when this activity's playlist is the one paused. Otherwise
                // the blinker stops and the time view is set visible, so the text is left showing.
                timeBlinker.start();
            } else {
                timeBlinker.stop();
                if (currentTimeView != null) {
                    currentTimeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    void updateNowPlayingText() {
        // Called for NOW_PLAYING_TEXT_CHANGED broadcasts; without a service the status line keeps
        // its text.
        if (audioService != null) {
            setStatusText(audioService.getNowPlayingText());
        }
    }

    // the track saved by savePlaybackPosition(), once after a fresh start
    void restoreCurrentTrack() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Skipped when the service already holds this playlist, so the service's own position
        // wins. A stored -1 or an index out of range is ignored.
        if (playlist != null && sharedPref != null && !isCurrentTrackLoaded()) {
            int currentTrack = sharedPref.getInt("currentTrack", -1);
            if (playlist.isValidIndex(currentTrack)) {
                playlist.setCurrentIndex(currentTrack);
            }
        }
    }

    /**
     * Clearing firstResume stops the next restoreListAdapter call from starting track 0.
     */
    void restoreState() {
        firstResume = false;
    }

    /**
     * Cancels the status sync task with interruption, then drops the cache service reference. Code
     * that tests audioCacheService then falls back to intents or skips its cache-dependent work.
     */
    void clearAudioCacheState() {
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        audioCacheService = null;
    }

    /**
     * Resets the track info dialog's saved scroll offset to the top.
     */
    void prepareTrackInfo() {
        trackInfoScrollY = 0;
    }

    /**
     * With both cleared, onSaveInstanceState stops writing "GettingTrackInfo", so a recreation no
     * longer treats a lookup as pending.
     */
    void resetTrackInfoRequest() {
        trackInfoLoader = null;
        trackInfoItem = null;
    }

    /**
     * Each call replaces the reference with a new task. It is triggered when the cache service
     * broadcasts that this activity's cache file has loaded.
     */
    void startCacheSync() {
        cacheSyncTask = new CacheStatusSyncTask(this);
        if (cacheSyncTask != null) {
            cacheSyncTask.execute(new Void[0]);
        }
    }

    /**
     * Hands the playlist to the manager through its static slot and asks it to save to the same
     * JSON file that loadPlaylistWithAge reads.
     */
    final void savePlaylist() {
        Intent intent = new Intent(
            "com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.SAVE",
            null, this, Podcast9028_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
            "Podcast9028_playlist.json");
        Podcast9028_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Binds with BIND_AUTO_CREATE, which creates the service if it is not running, and sends the
     * START action with player type 2. serviceStarting stays true until onStop, so repeated calls
     * from onStart or from auto-play after a download bind only once.
     */
    final void startAudioServiceBinding() {
        if (!serviceBound && !serviceStarting) {
            serviceStarting = true;
            Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, this,
                AudioService.class);
            intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The helper runs before the default back handling finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();

            if (id == R.id.play) {
                if (audioService != null) {
                    // tell the service what to play
                    audioService.setPlaylist(playlist);

                    audioService.refreshPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null, Podcast9028.this,
                        audioService.getClass());
                    // With no playlist, index 0 is sent.
                    int trackIdx = playlist != null ? playlist.getCurrentIndex() : 0;
                    intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", trackIdx);
                    intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, Podcast9028.this,
                        audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, Podcast9028.this,
                        audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // When the service holds this playlist, prev and next go to the service. Otherwise
                // they only move the selection in the local playlist and redraw the list, without
                // starting playback.
                if (isCurrentTrackLoaded()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, Podcast9028.this,
                        audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isCurrentTrackLoaded()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, Podcast9028.this,
                        audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                ShuffleMode shuffleMode;
                // Toggles between SEQUENTIAL and SHUFFLE. The new mode is applied only to the
                // playlist, so nothing changes when the playlist is null.
                if (currentShuffleMode() == ShuffleMode.SEQUENTIAL) {
                    shuffleMode = ShuffleMode.SHUFFLE;
                } else {
                    shuffleMode = ShuffleMode.SEQUENTIAL;
                }
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleMode);
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                // Cycles OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS, ALL_TRACKS to OFF, each step
                // with a toast naming the new mode.
                switch (repeatMode) {
                    case OFF: {
                        setRepeatMode(RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        setRepeatMode(RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.activity.onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Context menus use the platform MenuItem. onCreateContextMenu stores the list position as
        // the item id and the action as the group id, so trackOffset is added here exactly as it
        // was there.
        boolean handled = false;

        int itemId = item.getItemId();
        // Items without an id did not come from this activity's menu and go to the superclass.
        if (itemId != -1) {
            // get the selected position
            int trackIdx = (itemId + trackOffset);

            // Group numbers match the menu.add calls in onCreateContextMenu. An unknown group
            // returns the superclass result directly, without setting handled.
            switch (item.getGroupId()) {
                case 1: {
                    // ringtone
                    if (ringtoneEnabled) {
                        // Each ringtone action also requires its enabled flag. When the flag is
                        // false, the selection is still reported as handled.
                        setAsRingtone(trackIdx, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case 2: {
                    // notification sound
                    if (notificationEnabled) {
                        setAsRingtone(trackIdx, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case 3: {
                    // alarm sound
                    if (alarmEnabled) {
                        setAsRingtone(trackIdx, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case 4: {
                    // share
                    if (shareEnabled) {
                        // Shares a description of the chosen row, not of the playing track.
                        // Missing playlist or item gives an error toast and no share.
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(trackIdx);
                            if (audioItem != null) {
                                String message = describeTrack(audioItem);
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to,
                                            new Object[] {
                                            ActionBarHelper.getAppTitle(this, activityIndex)
                                        });
                                }
                                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                case 6: {
                    // track info
                    if (playlist != null) {
                        // get the selected item so we can get track info
                        AudioItem audioItem = playlist.getItem(trackIdx);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            // Storing the item before showDialog(3) matters because
                            // onPrepareDialog for dialog 3 reads it to pick and start the right
                            // metadata loader.
                            trackInfoItem = audioItem;
                            showDialog(3);
                        }
                    }
                    break;
                }
                case 11: {
                    // download and play
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIdx);
                        // Only remote items that are not live streams can be downloaded. A bound
                        // cache service is called directly; otherwise a DOWNLOAD intent starts the
                        // service. With AUTOPLAY true, the later DOWNLOADED or ALREADY_IN_CACHE
                        // broadcast makes AudioCacheServiceReceiver start playback.
                        if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                case 12: {
                    // download
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIdx);
                        if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                            // Same as download-and-play, with autoplay false, so the file is only
                            // cached.
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                case 13: {
                    // cancel download
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(trackIdx);
                        if (audioItem != null) {
                            // Needs a bound cache service; no intent fallback exists for
                            // cancelling.
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                }
                case 14: {
                    // stream
                    playTrackAt(trackIdx);
                    break;
                }
                case 15: {
                    // play
                    playTrackAt(trackIdx);
                    break;
                }
                case 16: {
                    // pause
                    if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIdx)) {
                        audioService.refreshPlaylist();
                        audioService.setUserInitiated(true);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                }
                case 17: {
                    // stop
                    if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIdx)) {
                        audioService.refreshPlaylist();
                        audioService.setUserInitiated(true);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                }
                // For the service's current track, the service seeks to 0 and any saved resume
                // position is cleared. For another track, only the saved position is cleared,
                // which needs the cache service. The list is redrawn only when something was
                // reset.
                case 18: {
                    // rewind
                    if (audioService != null && playlist != null) {
                        boolean positionReset;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIdx)) {
                            audioService.refreshPlaylist();
                            audioService.setUserInitiated(true);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setSavedPosition(playlist.getItemUri(trackIdx), 0);
                            }
                            positionReset = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setSavedPosition(playlist.getItemUri(trackIdx), 0);
                            positionReset = true;
                        } else {
                            positionReset = false;
                        }
                        if (positionReset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Uses the bound cache service when available, otherwise starts it with a DELETE
                // intent; the DELETED broadcast then shows a toast.
                case 19: {
                    // delete from cache
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(trackIdx);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.delete(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }

            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.ListActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set before getListView and findViewById are used. The
        // repeat mode is loaded before any playlist is built with getRepeatMode. Saved state is
        // restored before choosing how to load the playlist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        if(activityIndex == -1) {
            activityIndex = ActionBarHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false,
                styleHelper.getResourceId(this, "button_grid"));
            ActionBarHelper.applyTitle(actionBar, activityIndex);
        }

        ListView listView = getListView();
        // needed for context menu
        registerForContextMenu(listView);

        View frostingView = findViewById(R.id.background_frosting);
        if(frostingView != null) {
            // semi-transparent grey
            frostingView.setBackgroundColor(0x7F333333);
        }

        boolean infoPending = false;
        SharedPreferences repeatPref = getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", Context.MODE_PRIVATE);
        // valueOf throws for a stored string that is not a RepeatMode name. setRepeatMode only
        // ever writes names, and the default is OFF.
        repeatMode = RepeatMode.valueOf(repeatPref.getString("REPEAT_MODE", RepeatMode.OFF.name()));

        if(savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                // A non-null item means a track info lookup was in progress when the activity was
                // destroyed.
                infoPending = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setStatusText(statusText);
            }
            refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        firstResume = (savedInstanceState == null);

        // While the manager is still loading or expanding, for example across a rotation, no new
        // request is started; the pending broadcast will deliver the playlist. The expandable
        // flags are computed only on a fresh start, since otherwise they came from the bundle.
        boolean recreatingState = Podcast9028_PlaylistManager.isLoadingOrExpanding(this);
        if (recreatingState) {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9028_track_types,
                    R.array.Podcast9028_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Podcast9028_PlaylistManager.isExpanding(this)) {
                showRefreshSpinner();
            }
        } else {
            // get the playlist from the resources
            playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9028_track_types,
                R.array.Podcast9028_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A normal start accepts a saved playlist up to one day old. With track info
                // showing or pending, 0 is passed instead of a day.
                long mostRecentAge = (!showingTrackInfo && !infoPending) ? DateUtils.DAY_IN_MILLIS : 0;
                loadPlaylistWithAge(mostRecentAge);
            } else {
                // create the playlist from the resources
                PlaylistExpander playlistBuilder = new PlaylistExpander(this);
                playlist = playlistBuilder.setId("Podcast9028/podcast_playlist_282492_232445_9028")
                    .addTracks(this, R.array.Podcast9028_track_files,
                        R.array.Podcast9028_track_titles, R.array.Podcast9028_track_descriptions,
                        R.array.Podcast9028_track_types).setAdvanceMode(AdvanceMode.MANUAL)
                    .setShuffleMode(currentShuffleMode()).setRepeatMode(getRepeatMode())
                    .setDetailActivity("com.mivorio.dev232445.app282492.Podcast9028_Episode").build();
                restoreListAdapter(listView);
            }
        }

        // Makes the volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        AppUpdater.check(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The cast holds because the menu is registered only for the list view.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIdx = info.position;
        trackIdx += trackOffset;

        // does the track exist?
        if (playlist != null && playlist.isValidIndex(trackIdx)) {
            AudioItem selectedItem = playlist.getItem(trackIdx);

            if (selectedItem != null) {
                menu.setHeaderTitle(selectedItem.getTitle());
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // Cache-dependent items are added only while the cache service is bound; otherwise
            // just share and track info appear. The first branch covers remote, non-asset items
            // not yet cached. The second covers local, asset or cached items.
            if (audioCacheService != null) {
                if (selectedItem != null && selectedItem.isRemote() && !selectedItem.isAsset()
                    && !audioCacheService.isCached(selectedItem.getUri())) {

                    if (showDownloadItems) {
                        String downloadUri = selectedItem.getUri();
                        boolean downloadEnabled = false;
                        if (audioCacheService != null) {
                            CacheState downloadStatus = audioCacheService.getState(downloadUri);
                            // Download is offered unless the item is queued, downloading,
                            // downloaded or playing. "Download and play" is also hidden while the
                            // item is streaming.
                            downloadEnabled = downloadStatus != CacheState.QUEUED
                                && downloadStatus != CacheState.DOWNLOADING
                                && downloadStatus != CacheState.DOWNLOADED
                                && downloadStatus != CacheState.PLAYING;
                        }
                        if (downloadEnabled) {
                            if (audioCacheService.getState(selectedItem.getUri()) != CacheState.STREAMING) {
                                menu.add(11, info.position, Menu.NONE,
                                    R.string.audio_context_menu_download_and_play);
                            }
                            menu.add(12, info.position, Menu.NONE, R.string.audio_context_menu_download);
                        }
                    }

                    String downloadUri = selectedItem.getUri();
                    boolean downloadCancelEnabled = audioCacheService != null &&
                        audioCacheService.getState(downloadUri) == CacheState.DOWNLOADING;
                    if (downloadCancelEnabled) {
                        menu.add(13, info.position, Menu.NONE,
                            R.string.audio_context_menu_cancel_download);
                    }
                    String streamUri = selectedItem.getUri();
                    boolean streamEnabled = false;
                    if (audioCacheService != null) {
                        CacheState streamStatus = audioCacheService.getState(streamUri);
                        // Stream is offered unless the item is already streaming, downloading,
                        // downloaded or playing.
                        streamEnabled = streamStatus != CacheState.STREAMING
                            && streamStatus != CacheState.DOWNLOADING
                            && streamStatus != CacheState.DOWNLOADED
                            && streamStatus != CacheState.PLAYING;
                    }
                    if (streamEnabled) {
                        menu.add(14, info.position, Menu.NONE, R.string.audio_context_menu_stream);
                    }
                    // True only when the service holds this playlist and this row is its current
                    // index.
                    boolean currentTrack = audioService != null &&
                        playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIdx);
                    if (currentTrack && audioService.isPlaying()) {
                        menu.add(16, info.position, Menu.NONE, R.string.audio_context_menu_pause);
                    }
                    if (currentTrack
                        && (audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(17, info.position, Menu.NONE, R.string.audio_context_menu_stop);
                        // For the current track, rewind needs a service position above 0. For
                        // other tracks, it needs a saved resume position above 0.
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(18, info.position, Menu.NONE,
                                R.string.audio_context_menu_rewind);
                        }
                    } else {
                        int seekTo = audioCacheService.getSavedPosition(selectedItem.getUri());
                        if (seekTo > 0) {
                            menu.add(18, info.position, Menu.NONE,
                                R.string.audio_context_menu_rewind);
                        }
                    }
                } else {
                    boolean currentTrack = audioService != null &&
                        playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIdx);
                    PlaybackState audioState = playlist.getPlaybackState();
                    // This branch uses the playlist's own playback state, which
                    // updateServicePlaylist copies from the service. Play is hidden only for the
                    // current row while it is Playing.
                    if (!currentTrack || audioState != PlaybackState.Playing) {
                        menu.add(15, info.position, Menu.NONE, R.string.audio_context_menu_play);
                    }
                    if (currentTrack) {
                        // Pause is offered while Playing or Preparing, and Stop whenever the state
                        // is not Stopped.
                        if (audioState == PlaybackState.Playing ||
                            audioState == PlaybackState.Preparing) {
                            menu.add(16, info.position, Menu.NONE, R.string.audio_context_menu_pause);
                        }
                        if (audioState != PlaybackState.Stopped) {
                            menu.add(17, info.position, Menu.NONE, R.string.audio_context_menu_stop);
                        }
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(18, info.position, Menu.NONE,
                                R.string.audio_context_menu_rewind);
                        }
                    } else {
                        int seekTo = audioCacheService.getSavedPosition(selectedItem.getUri());
                        if (seekTo > 0) {
                            menu.add(18, info.position, Menu.NONE,
                                R.string.audio_context_menu_rewind);
                        }
                    }

                    // Delete appears only for items the cache service reports as cached.
                    if (selectedItem != null &&
                        audioCacheService.isCached(selectedItem.getUri())) {
                        menu.add(19, info.position, Menu.NONE, R.string.audio_context_menu_delete);
                    }
                }
            }

            if (shareEnabled) {
                // enable share
                menu.add(4, info.position, Menu.NONE, R.string.audio_context_menu_share);
            }
            // Share, when enabled, and Track info are added for every valid index, whatever the
            // cache state.
            menu.add(6, info.position, Menu.NONE, R.string.track_info_dialog_title);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.ListActivity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int dialogID) {
        // Dialogs opened with showDialog are created here once per id and reused. onPrepareDialog
        // runs before each showing and fills in the current content.
        Dialog dialog;

        switch (dialogID) {
            case 0: {
                dialog = DialogFactory.create(this);
                break;
            }
            case 2: {
                // track info
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new ClearFlagOnClickListener(this))
                    .setOnCancelListener(new ClearFlagOnCancelListener(this))
                    .create();
                break;
            }
            case 3: {
                // progress while getting track info
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog is handled by CancelLoadingOnCancelListener,
                // which receives this activity.
                progressDialog.setOnCancelListener(new CancelLoadingOnCancelListener(this));
                break;
            }
            default: {
                dialog = super.onCreateDialog(dialogID);
                break;
            }
        }
        return dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);

        // When the share menu is off, the share item is removed. When it is on, the provider gets
        // an intent built now; invalidateOptionsMenu after a playlist load rebuilds the menu and
        // the intent.
        if(shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareActionProvider =
                    (ShareActionProvider) shareItem.getActionProvider();
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                shareActionProvider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }

        ActionBarHelper.addCommonItems(inflater, menu, true);

        // The refresh item is kept only when a refresh is possible. A spinner requested before the
        // menu existed is applied now. Otherwise refreshMenuItem is nulled, so spinner calls fall
        // back to the pending flag.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshPending) {
                showRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.ListActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The helper runs before the superclass teardown; the activity's own references are
        // released afterwards.
        LifecycleHelper.onDestroy(this);

        super.onDestroy();

        // Cancelling with interruption stops a metadata lookup whose callback would otherwise
        // reach a destroyed activity.
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        trackInfoItem = null;
        audioService = null;

        // release the cover image
        if (coverImage != null) {
            // Clearing the drawables stops the view from keeping its images alive after the
            // activity is gone.
            coverImage.setImageDrawable(null);
            coverImage.setBackgroundDrawable(null);
            coverImage = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View,
     * int, long)
     */
    @Override
    protected void onListItemClick(ListView listView, View listItem, int position, long rowid) {
        // Opens the episode screen for the row. The playlist is handed over through the manager's
        // static slot, and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing episode
        // screen in the task.
        int trackIdx = position + trackOffset;
        if (trackIdx >= 0) {
            Intent intent = new Intent(this, Podcast9028_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", trackIdx);

            Podcast9028_PlaylistManager.setCurrentPlaylist(this.playlist);

            startActivity(intent);
        }

        super.onListItemClick(listView, listItem, position, rowid);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.actionbarsherlock.app.SherlockListActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true. The rest go to ActionBarHelper and then to the
        // superclass.
        boolean handled = false;

        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.stop: {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, Podcast9028.this,
                        audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            }
            case R.id.preferences: {
                Intent intent = new Intent(this, PodcastPreferences.class);
                startActivity(intent);
                handled = true;
                break;
            }
            case R.id.refresh: {
                // handle refresh
                savePlaybackPosition();
                // reload the playlist
                expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                startActivity(buildShareIntent());
                handled = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleMode);
                }
                break;
            }
            case R.id.shuffle_mode_off: {
                ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleMode);
                }
                break;
            }
            case R.id.repeat_mode_off: {
                // Repeat items act only with a playlist and pass a null message, so no toast is
                // shown.
                if (playlist != null) {
                    // sets repeat mode to off
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    // sets repeat mode to repeat current track
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    // sets repeat mode to repeat all tracks
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                // Uses the same test as onPrepareOptionsMenu: the service holds this playlist and
                // it has a current index.
                if (playlist != null && audioService != null) {
                    boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist());
                    int trackIndex = playlist.getCurrentIndex();
                    boolean trackExists = currentTrack && trackIndex != -1;
                    if (trackExists) {
                        Intent intent = new Intent(this, Podcast9028_Episode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TRACK_INDEX", trackIndex);

                        Podcast9028_PlaylistManager.setCurrentPlaylist(this.playlist);

                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            }
        }

        return handled ? true : ActionBarHelper.handleMenuItem(this, item) ? true : super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Both helper calls come before the superclass, and the list position is saved on every
        // pause so restoreListAdapter can reuse it.
        LifecycleHelper.beforePause();
        LifecycleHelper.onPause(this);

        super.onPause();

        savePlaybackPosition();

        // Cleared because onRetainNonConfigurationInstance sets it only during a configuration
        // change.
        retainingConfig = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.ListActivity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int dialogID, Dialog dialog) {
        super.onPrepareDialog(dialogID, dialog);

        // Dialog 2 shows details that were already fetched. Dialog 3 starts fetching them:
        // StreamLoadTask for live streams, MetadataLoadTask on an asset descriptor for assets,
        // FileInfoTask on the URI for everything else. Each task is kept in trackInfoLoader for
        // cancellation.
        if (dialogID == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView
                    .findViewById(R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View headingDivider = null;
                View endDivider = null;
                TextView textView = null;

                headingDivider = trackInfoView.findViewById(R.id.artist_heading);
                endDivider = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView
                    .findViewById(R.id.artist_text);
                // Each section has a heading, a divider and a text view. An empty value hides all
                // three; a present value shows them with the text. Each view is null-checked in
                // case the layout lacks it.
                if (trackInfoArtist == null || trackInfoArtist.length() == 0) {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.GONE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.VISIBLE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                headingDivider = trackInfoView.findViewById(R.id.album_heading);
                endDivider = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum == null || trackInfoAlbum.length() == 0) {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.GONE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.VISIBLE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                headingDivider = trackInfoView.findViewById(R.id.year_heading);
                endDivider = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear == null || trackInfoYear.length() == 0) {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.GONE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.VISIBLE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                headingDivider = trackInfoView.findViewById(R.id.shoutcast_heading);
                endDivider = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast == null
                    || trackInfoShoutcast.length() == 0) {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.GONE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.VISIBLE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                headingDivider = trackInfoView.findViewById(R.id.description_heading);
                endDivider = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription == null
                    || trackInfoDescription.length() == 0) {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.GONE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    if (headingDivider != null) {
                        headingDivider.setVisibility(View.VISIBLE);
                    }
                    if (endDivider != null) {
                        endDivider.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView) trackInfoView
                            .findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll is posted so it runs after this callback returns, once
                            // the dialog's new text is in place.
                            scrollView.post(new ScrollToPositionRunnable3(this, scrollView));
                        }
                    }
                }
            }
        } else if (dialogID == 3) {
            AudioItem trackInfoCopy = trackInfoItem;
            if (trackInfoCopy != null) {
                boolean isLiveStream = trackInfoCopy.getTrackType().isLiveStream();
                if (isLiveStream) {
                    trackInfoItem = trackInfoCopy;
                    StreamStatsCallback metadataListener = new StreamStatsCallback(this, trackInfoCopy);
                    StreamLoadTask metadataTask = new StreamLoadTask(metadataListener);
                    trackInfoLoader = metadataTask;
                    metadataTask.execute(trackInfoCopy.getUri());
                } else {
                    trackInfoItem = trackInfoCopy;
                    TrackInfoCallback3 trackInfoListener = new TrackInfoCallback3(this, trackInfoCopy);
                    if (trackInfoCopy.isAsset()) {
                        MetadataLoadTask metadataUpdater = new MetadataLoadTask(trackInfoListener);
                        trackInfoLoader = metadataUpdater;
                        try {
                            final String trackName = trackInfoCopy.getUri();
                            final String playlistFolder = playlist != null ? playlist.getFolder() : null;
                            String trackPath = trackName;
                            // With folder "audio" and URI "ep1.mp3" the asset path is
                            // "audio/ep1.mp3". A null or empty folder leaves the URI as the path.
                            if (playlistFolder != null && !"".equals(playlistFolder)) {
                                // add folder path
                                trackPath = playlistFolder + "/" + trackName;
                            }

                            // openFd throws IOException when the asset cannot be opened as a file
                            // descriptor. The catch then clears the request and posts
                            // PodcastTrackInfoUpdater for the item.
                            metadataUpdater.execute(getAssets().openFd(trackPath));
                        } catch (IOException ioex) {
                            ioex.printStackTrace();
                            trackInfoLoader = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new PodcastTrackInfoUpdater(this, trackInfoCopy));
                            }
                        }
                    } else {
                        FileInfoTask metadataUpdater = new FileInfoTask(trackInfoListener);
                        trackInfoLoader = metadataUpdater;
                        metadataUpdater.execute(trackInfoCopy.getUri());
                    }
                }
            } else {
                if (handler != null) {
                    // Without an item to look up, an error toast runnable is posted instead.
                    handler.post(new TrackInfoErrorToast(this));
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // prepare the Goto menu item
        MenuItem gotoMenuItem = menu.findItem(R.id.goto_current_track);
        // Go-to-current is visible only when the service holds this playlist and it has a current
        // index.
        if (gotoMenuItem != null) {
            if (playlist != null && audioService != null) {
                boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist());
                int trackIndex = playlist.getCurrentIndex();
                boolean trackExists = currentTrack && trackIndex != -1;
                gotoMenuItem.setVisible(trackExists);
            } else {
                gotoMenuItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.activity.onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists are refreshed here. EXPANDED status re-expands, SAVED status
        // reloads the saved file if it is at most a day old, and any other status does nothing.
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus currentState = Podcast9028_PlaylistManager.readStatus(this);
            if (currentState == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (currentState == PlaylistStatus.SAVED) {
                loadPlaylistWithAge(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the list position
        savedListState = savedInstanceState.getParcelable("listState");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Applied once and then cleared, so later resumes do not jump back to this position.
        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        LifecycleHelper.onResume(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRetainNonConfigurationInstance()
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // signal to the lifecycle of this activity that
        // the activity is being re-created to reflect an
        // explicit change to the application configuration
        retainingConfig = true;

        // call super to get the Object to return
        return super.onRetainNonConfigurationInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys here must match the reads in onCreate. The dialog scroll offset is stored only
        // while the track info dialog is showing, so otherwise onCreate restores 0.
        super.onSaveInstanceState(savedInstanceState);

        // Save the list position
        savedListState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", savedListState);

        if (trackInfoItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View trackInfoContainer = trackInfoView.findViewById(R.id.scrollview);
            if (trackInfoContainer != null) {
                trackInfoScrollY = trackInfoContainer.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshPending);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        // Every step is guarded by a flag or null check, and onStop undoes each one, so a later
        // onStart binds and registers again from scratch.
        super.onStart();

        LifecycleHelper.onStart(this);

        ActionBarHelper.updateTitle(getSupportActionBar(), activityIndex);

        // get the user preferences
        playbackMode = PodcastPreferences.getPlayMode(this);

        // bind to the audio service
        startAudioServiceBinding();

        // bind to the audio cache service
        if (!audioCacheBound && !cacheConnecting) {
            cacheConnecting = true;
            bindService(new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START",
                null, this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioCacheReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                "com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
            // Broadcasts without categories still match a filter that lists one, so adding
            // CATEGORY_DEFAULT does not block them.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheReceiver = new AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null) {
                registerReceiver(audioCacheReceiver, filter);
            }
        }

        if (audioServiceReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                "com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                "com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            final IntentFilter filter = new IntentFilter(
                "com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Saving is skipped while the manager is already saving or expanding, which covers
        // expansions started with SAVE_AFTER_EXPANDING.
        if (playlistExpandable) {
            // don't save if recreating state
            boolean recreatingState = Podcast9028_PlaylistManager.isSavingOrExpanding(this);
            if (!recreatingState) {
                // save the playlist state
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // unbindService is needed even when only serviceStarting is set, because bindService
        // already registered the connection.
        if (serviceBound || serviceStarting) {
            // Release the received service
            unbindService(audioConnection);
            serviceBound = false;
            serviceStarting = false;
        }

        if (audioCacheBound || cacheConnecting) {
            // Release the audio cache service
            unbindService(cacheConnection);
            audioCacheBound = false;
            cacheConnecting = false;
        }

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

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // Cached views are dropped so the next start looks them up again. The blinker and spinner
        // are stopped because receivers no longer update them.
        trackTitleView = null;
        timeSeekBar = null;
        timeBlinker.stop();
        hideRefreshSpinner();

        LifecycleHelper.onStop();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onUserLeaveHint()
     */
    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Reacts to audio service broadcasts only while the service holds this activity's playlist.
     * STATE_CHANGED redraws the list, POSITION_CHANGED updates the time display,
     * NOW_PLAYING_TEXT_CHANGED refreshes the status line, and ERROR shows the message there.
     */
    class AudioServiceReceiver extends BroadcastReceiver {

        final Podcast9028 activity;

        AudioServiceReceiver(Podcast9028 podcast9028) {
            activity = podcast9028;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int nPlayerType;

            if (activity.isCurrentTrackLoaded()) {
                if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED"
                        .equals(action)) {
                    String state = intent
                            .getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
                    nPlayerType = intent
                            .getIntExtra(
                                    "com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",
                                    0);
                    // Refresh the list adapter associated with this page
                    android.widget.BaseAdapter adapter = (BaseAdapter) activity
                            .getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED"
                        .equals(action)) {
                    // With a seek bar, the position is set on it and on the time text directly.
                    // Without one, updatePlaybackControls reads the position from the service
                    // instead.
                    if (activity.timeSeekBar != null) {
                        int seekPos = intent
                                .getIntExtra(
                                        "com.mivorio.dev232445.app282492.extra.SEEK_POSITION",
                                        0);
                        // Update seek bar
                        activity.timeSeekBar.setProgress(seekPos);
                        // Update seek bar label
                        activity.setCurrentTimeText(Podcast9028.formatTime(seekPos));
                    } else {
                        activity.updatePlaybackControls();
                    }
                } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED"
                        .equals(action)) {
                    activity.updateNowPlayingText();
                } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED"
                        .equals(action)) {

                } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR"
                        .equals(action)) {
                    String errorMsg = intent
                            .getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                    if (errorMsg != null) {
                        activity.setStatusText(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Handles cache service broadcasts. STATUS_CHANGE redraws the list. DELETED shows a toast for
     * items in this playlist. LOADED of this activity's cache file starts a status sync. ERROR
     * shows the message as a toast. DOWNLOADED and ALREADY_IN_CACHE fall through to the last
     * branch, which may start playback.
     */
    class AudioCacheServiceReceiver extends BroadcastReceiver {

        final Podcast9028 activity;

        AudioCacheServiceReceiver(Podcast9028 podcast9028) {
            activity = podcast9028;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseAdapter adapter = null;
            String fromUri = null;

            final String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE"
                    .equals(action)) {
                adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (!"com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED"
                    .equals(action)
                    && (!"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE"
                            .equals(action))) {
                if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED"
                        .equals(action)) {
                    fromUri = intent
                            .getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                    if (fromUri != null && fromUri.length() > 0
                            && activity.playlist != null) {
                        int index = activity.playlist.indexOf(fromUri);
                        if (index != -1) {
                            Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED"
                        .equals(action)) {
                    String filename = intent
                            .getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                    // Only the load of this activity's own cache data file starts a sync; loads of
                    // other files are ignored.
                    if (filename != null && filename.equals("Podcast9028_cache.dat")) {
                        activity.startCacheSync();
                        adapter = (BaseAdapter) activity.getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED"
                        .equals(action)) {
                } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR"
                        .equals(action)) {
                    String errorMsg = intent
                            .getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                    if (errorMsg != null && errorMsg.length() > 0) {
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                fromUri = intent
                        .getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    int index = -1;
                    if (activity.playlist != null) {
                        index = activity.playlist.indexOf(fromUri);
                    }
                    // Playback starts only for items in this playlist whose download asked for
                    // AUTOPLAY. The service gets this playlist and the cache setting, then a PLAY
                    // intent with the item's index and player type 2.
                    if (index != -1) {
                        // Check if stream is to be played immediately
                        boolean autoPlay = intent
                                .getBooleanExtra(
                                        "com.mivorio.dev232445.app282492.extra.AUTOPLAY",
                                        false);
                        if (autoPlay) {
                            if (activity.audioService != null) {
                                activity.audioService
                                        .setPlaylist(activity.playlist);
                                activity.audioService.refreshPlaylist();
                                activity.audioService
                                        .setCacheEnabled(Podcast9028.showDownloadItems);
                            }
                            Intent playIntent = new Intent(
                                    "com.mivorio.dev232445.app282492.audio.action.PLAY",
                                    null, activity,
                                    com.mivorio.dev232445.app282492.AudioService.class);
                            playIntent
                                    .putExtra(
                                            "com.mivorio.dev232445.app282492.extra.TRACK_INDEX",
                                            index);
                            playIntent
                                    .putExtra(
                                            "com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",
                                            2);
                            activity.startService(playIntent);
                            // Binding afterwards makes the service object arrive if it was not yet
                            // connected; when already bound or starting, this call does nothing.
                            activity.startAudioServiceBinding();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the two result broadcasts of SetRingtoneService that onStart registers it for.
     */
    class SetRingtoneReceiver extends BroadcastReceiver {

        final Podcast9028 activity;

        SetRingtoneReceiver(Podcast9028 podcast9028) {
            activity = podcast9028;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET"
                    .equals(action)) {
            } else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR"
                    .equals(action)) {
            }
        }
    }

    /**
     * Installs playlists the manager has loaded or expanded, taking them from the manager's static
     * slot. PLAYLIST_NOT_LOADED makes it expand instead. An ERROR broadcast carries a
     * PlaylistStatus name; only ERROR_EXPANDING has an effect here, hiding the spinner.
     */
    class PlaylistManagerReceiver extends BroadcastReceiver {

        final Podcast9028 activity;

        PlaylistManagerReceiver(Podcast9028 podcast9028) {
            activity = podcast9028;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RepeatMode repeatMode;
            ShuffleMode shuffleMode;
            boolean autoPlay = false;

            final String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_LOADED"
                    .equals(action)) {
                if (activity.audioService != null) {
                    if (activity.audioService.getPlaylist() == null
                            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                        autoPlay = true;
                    }
                    // don't play on load, if audio service
                    // already playing other tracks, but not same
                    // playlist.
                }
                // The modes are read before activity.playlist is replaced, so currentShuffleMode
                // still sees the old playlist's shuffle mode and carries it over.
                repeatMode = Podcast9028.getRepeatMode();
                shuffleMode = activity.currentShuffleMode();
                Playlist aPlaylist = Podcast9028_PlaylistManager.getCurrentPlaylist();
                if (aPlaylist != null) {
                    activity.playlist = aPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setShuffleMode(shuffleMode);
                    // updateServicePlaylist runs before restoreListAdapter, so the service already
                    // holds the new playlist when the first-resume check compares against it.
                    activity.updateServicePlaylist(activity.playlist);
                    activity.restoreListAdapter(activity.getListView());
                    // Writes the just-loaded playlist, now carrying the current modes, back to the
                    // JSON file.
                    activity.savePlaylist();
                    // auto play now
                    if (autoPlay) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }
                        activity.updatePlaybackControls();
    
                    // Rebuilding the options menu refreshes the share intent and the go-to-current
                    // item for the new playlist.
                    activity.invalidateOptionsMenu();
                }
            } else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                    .equals(action)) {
                activity.expandPlaylist();
            } else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                    .equals(action)) {
                if (activity.audioService != null) {
                    if (activity.audioService.getPlaylist() == null
                            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                        autoPlay = true;
                    }
                    // don't play on load, if audio service
                    // already playing other tracks, but not same
                    // playlist.
                }
                repeatMode = Podcast9028.getRepeatMode();
                shuffleMode = activity.currentShuffleMode();
                Playlist aPlaylist = Podcast9028_PlaylistManager.getCurrentPlaylist();
                if (aPlaylist != null) {
                    activity.playlist = aPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setShuffleMode(shuffleMode);
                    activity.updateServicePlaylist(activity.playlist);
                    activity.restoreListAdapter(activity.getListView());
                    // auto play now
                    if (autoPlay) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }
                        activity.invalidateOptionsMenu();
                }

                // The spinner is hidden even when the manager's slot held no playlist, so a failed
                // expansion does not leave it running.
                activity.hideRefreshSpinner();
            } else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_SAVED"
                    .equals(action)) {
            } else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.ERROR"
                    .equals(action)) {
                String statusName = intent
                        .getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    // valueOf throws IllegalArgumentException for a status name that is not a
                    // PlaylistStatus constant.
                    PlaylistStatus playlistStatus = PlaylistStatus
                            .valueOf(statusName);
                    switch (playlistStatus) {
                    case ERROR_LOADING:
                        break;
                    case CANCELLED_LOADING:
                        break;
                    case ERROR_EXPANDING:
                        activity.hideRefreshSpinner();
                        break;
                    case CANCELLED_EXPANDING:
                        break;
                    case ERROR_SAVING:
                        break;
                    default:
                        break;
                    }
                }

            }
        }
    }
}
