/*
 * Shows a podcast's episodes as a list and lets the user play, pause, stop, rewind, download,
 * delete, share or set each one as a ringtone, notification or alarm sound. onStart binds the
 * audio service and the audio cache service and registers four broadcast receivers, and onStop
 * unbinds and unregisters them, so anything those feed is live only between the two calls. The
 * playlist is either built at once from resource arrays in onCreate or loaded or expanded by the
 * playlist manager service, whose broadcasts install it in the playlist field, hand it to the
 * audio service and refresh the adapter. Playback commands are intents addressed to the bound
 * audio service's class, using action strings that service supplies. The fields playlist,
 * audioService and cacheService are shared with the inner receivers and are null-checked
 * throughout because any of them may be absent at a given moment.
 */
package com.mivorio.dev232445.app282492;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.content.BroadcastReceiver;

/**
 * Activity showing the Podcast9031 episode list.
 */
public class Podcast9031 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Static, so every instance of this activity sees the same value. It gates the download
     * entries in the context menu and is passed to the audio service's setCacheEnabled before a
     * finished download is autoplayed.
     */
    static boolean showDownloadOptions = true;

    /** Repeat mode chosen by the user, given to each playlist that loads. */
    private static RepeatMode currentRepeatMode = RepeatMode.OFF;

    /**
     * -1 means the index has not been looked up yet. onCreate fills it once from ActionBarHelper,
     * and it is later used to pick the action bar title and the fallback share text.
     */
    int activityIndex = -1;

    /**
     * Started by updatePlaybackControls while the service is paused and stopped when playback runs
     * again or in onStop, so the elapsed time blinks only during a pause.
     */
    private EventDispatcher timeBlinker = new EventDispatcher(new ProgressIconBlinkRunnable(this));
    Runnable progressUpdater = new PlaybackProgressUpdater(this);

    /**
     * serviceBound and serviceBinding together keep bindAudioService and playTrack from binding
     * twice. onStop unbinds when either is set, which covers a bind that was requested but has not
     * yet connected.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * The same connection object is used for every bind and for the unbind in onStop, which
     * Android requires in order to match the two.
     */
    private ServiceConnection audioServiceConnection = new PlaylistServiceConnection4(this);
    /**
     * Context menu groups 1 to 3 act only when the matching flag is true, but the item is still
     * reported as handled when it is false.
     */
    private boolean allowRingtone = false;
    private boolean allowNotification = false;
    private boolean allowAlarm = false;
    /**
     * allowShare controls both the share entry in the context menu and its handler.
     * showShareAction decides whether onCreateOptionsMenu keeps the share action provider or
     * removes the share item.
     */
    private boolean allowShare = true;
    private boolean showShareAction = false;
    boolean timeVisible = false;
    /**
     * Static helper that resolves a drawable id by its name; onCreate uses it for the action bar's
     * "button_grid" resource.
     */
    private static ResourceHelper resourceHelper = new ResourceHelper();

    /**
     * timeCurrentView, trackTitleView and seekBar are looked up lazily or set elsewhere, and may
     * be null; every writer checks before use, and onStop drops the title view and seek bar so
     * they are found again.
     */
    TextView timeCurrentView;
    private TextView trackTitleView;
    private ImageView albumArtView;
    SeekBar seekBar;

    /**
     * Reference to the bound audio service. It is null until connected and after onDestroy, so
     * every caller null-checks it or goes through isCurrentPlaying.
     */
    AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;

    /**
     * Reference to the bound cache service. Null means download, cancel and delete fall back to
     * start intents, or are not offered at all.
     */
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    private boolean cacheServiceBinding;
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection3(this);
    private AudioCacheServiceReceiver audioCacheServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Holds the list view's saved scroll state from onRestoreInstanceState until onResume applies
     * it and clears it.
     */
    private Parcelable listState;

    /**
     * The playlist shown in the list. It is replaced when the playlist manager broadcasts a loaded
     * or expanded playlist, and is handed to the audio service on play.
     */
    Playlist playlist;
    CacheStore cacheStore;

    /**
     * Started by startCacheSync when the cache file is loaded, and cancelled and cleared in onStop
     * and clearAudioCacheState.
     */
    PlaylistRefreshTask cacheSyncTask;
    /**
     * The refresh item from the options menu, or null before the menu exists or when no refresh
     * action is needed. showProgress and hideProgress swap its action view.
     */
    private MenuItem refreshMenuItem;

    // background task to get audio file info
    CancellableTask trackInfoLoader;

    /**
     * Added to every list position before indexing the playlist, both in the context menu and on
     * list clicks. Context menu item ids keep the unadjusted row, and the offset is added back
     * when the item is selected.
     */
    private int playlistOffset;

    // The following stuff helps us deal with lifecycle (rotate to landscape, etc)
    private boolean retainingConfig;
    /**
     * Set when showProgress runs before the options menu exists. onCreateOptionsMenu sees it and
     * calls showProgress again once the refresh item is available.
     */
    private boolean startProgressWhenReady;
    /**
     * True when the playlist can be expanded, so the refresh item stays in the options menu. It is
     * saved across configuration changes.
     */
    private boolean needRefreshAction;
    /**
     * Whether the track arrays describe a playlist the manager must expand. It decides whether
     * onRestart reloads and whether onStop saves the playlist.
     */
    private boolean playlistExpandable;

    /**
     * Read from PodcastPreferences in onStart on every start.
     */
    private PlayMode playMode = PlayMode.STREAM;

    /**
     * Created on the thread that builds the activity, so posted runnables run there too.
     */
    private final Handler handler = new Handler();
    /**
     * One Toast is reused by setRepeatMode so repeated taps replace its text instead of queuing
     * new toasts.
     */
    private Toast toast = null;

    // The following variables are used to remember whether we are in info mode and
    // to restore info publishing state when we change config such as rotating to landscape
    private View trackInfoView;
    /**
     * showingTrackInfo, the scroll offset and the metadata strings below are saved in
     * onSaveInstanceState and read back in onCreate, so the track info dialog can be rebuilt after
     * a rotation.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    /**
     * Non-null while a metadata load is pending for this item. onCreate treats a restored non-null
     * value as the info dialog being in use.
     */
    AudioItem trackInfoItem;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Last text given to setTrackTitle, kept so a restored activity can show it again.
     */
    private String statusText;
    /**
     * True only when onCreate had no saved state. updateList uses it once to maybe autostart
     * playback, then clears it.
     */
    boolean firstResume;
    
    /**
     * Construct a string describing the given audio item.
     *
     * @param audioItem Metadata from the audio item.
     * @return "Listening to" text with the description of the item
     */
    private String getTrackDescription(AudioItem audioItem) {
        // desc stays empty for a null item. The title, if any, is followed by a bracketed list of
        // artist, album and date, and then the uri. For example, title "Ep 1", artist "Ann", no
        // album and a date give "Ep 1 (Ann, <formatted date>) <uri>". With an empty title only the
        // uri is used.
        String desc = "";
        if (audioItem != null) {
            final String title = audioItem.getTitle();
            if (title != null && title.length() > 0) {
                desc = title;
                final String artist = audioItem.getArtist();
                final String album = audioItem.getAlbum();
                final String ms    = audioItem.getDate();
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasMsDate = ms != null && ms.length() > 0;
                if (hasArtist || hasAlbum || hasMsDate) {
                    desc += " (";
                    if (hasArtist) {
                        desc += artist;
                        if (hasAlbum) {
                            desc += ", " + album;
                        }
                        if (hasMsDate) {
                            // DateParser turns the item's date string into a Date, whose
                            // millisecond value DateUtils formats as an abbreviated date for the
                            // current locale.
                            long ms1970 = DateParser.parse(ms).getTime();
                            desc += ", " + DateUtils.formatDateTime(this, ms1970, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else {
                        if (hasAlbum) {
                            desc += album;
                            if (hasMsDate) {
                                long ms1970 = DateParser.parse(ms).getTime();
                                desc += ", " + DateUtils.formatDateTime(this, ms1970, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            }
                        } else {
                            if (hasMsDate) {
                                long ms1970 = DateParser.parse(ms).getTime();
                                desc += DateUtils.formatDateTime(this, ms1970, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            }
                        }
                    }
                    desc += ")";
                }
                // desc already holds at least the title here, so a space separates the description
                // from the uri.
                if (desc.length() > 0)
                    desc += " ";
                desc += audioItem.getUri();
            } else {
                final String uri = audioItem.getUri();
                if (uri != null && uri.length() > 0)
                    desc = audioItem.getUri();
            }
        }
        // The result is always wrapped in the listening_to resource, even when desc is empty.
        return getString(R.string.listening_to, desc);
    }

    /**
     * Set a newly-tapped list item as a ringtone
     */
    private void setAsRingtone(int position, int ringtoneType) {
        // The service writes the sound to external storage, so nothing is attempted unless storage
        // is mounted; otherwise a toast names the sound type.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem audioItem = null;
                // An invalid position leaves audioItem null, which falls to the could-not-get-item
                // toast instead of throwing.
                if (playlist.isValidIndex(position)) {
                    audioItem = playlist.getItem(position);
                }
                if (audioItem != null) {
                    // Live streams have no finite file to save, so they are refused with a message
                    // naming the sound type.
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        final TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        // cellAvailable is false only when a telephony manager exists and reports
                        // PHONE_TYPE_NONE. Only TYPE_RINGTONE needs a phone radio, so notification
                        // and alarm sounds are still allowed on devices without one.
                        boolean cellAvailable = !(telManager != null && telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
                        if (cellAvailable || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                            // The work is handed to SetRingtoneService with the item, the playlist
                            // folder and the type; its outcome comes back as a RINGTONE_SET or
                            // ERROR broadcast to SetRingtoneReceiver.
                            Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                            setRingtoneIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", audioItem);
                            setRingtoneIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            setRingtoneIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(setRingtoneIntent);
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
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing maxAgeMillis as the
     * maximum age. The answer arrives as PLAYLIST_LOADED, which installs the playlist, or
     * PLAYLIST_NOT_LOADED, which falls back to expandPlaylist.
     */
    private void startPlaylistLoad(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.LOAD", null, this, Podcast9031_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9031_playlist.json");
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Update the contents of the list whenever the model is changed.
     */
    private void updateList(ListView listview) {
        // A null list view makes the whole method a no-op, including the one-time autostart.
        if (listview != null) {
            // The first call creates the adapter around the current playlist and cache service.
            // Later calls swap the playlist into it and attach the cache service only if it is
            // bound.
            if (getListAdapter() == null)
                setListAdapter(new PlaylistAdapter(this, playlist, cacheService, R.layout.podcast_list_row_podcast9031));
            else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                    if (cacheService != null)
                        playlistAdapter.setCacheStore(cacheService);
                }
            }
            // restore the list scroll position
            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // Reads the row index and pixel offset written by savePreferences; both default to
                // 0, which scrolls to the top.
                int savedOffset = prefs.getInt("listIndex", 0);
                int savedTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(savedOffset, savedTop);
            }
            // Runs only on the first update after a fresh start, with both playlist and service
            // present. Track 0 starts when the service is stopped, or when it is paused on a
            // different playlist. A pause on this same playlist is left alone.
            if (firstResume && playlist != null && audioService != null) {
                boolean playedByPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !playedByPlaylist))
                    playTrack(0);
                // Cleared so later playlist updates, such as an expansion, do not restart
                // playback.
                firstResume = false;
            }
        }
    }

    /**
     * Set a new repeat mode, also saving the mode for use next time the app is restarted.
     *
     * @param mode New repeat mode to set.
     * @param toastMessage If the new mode is assigned successfully, this string will be shown
     *                     as a toast message.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        // Static, so the mode also applies to playlists loaded later; the manager receivers copy
        // it onto each new playlist.
        currentRepeatMode = mode;
        if (audioService != null)
            audioService.setRepeatMode(mode);
        if (playlist != null)
            playlist.setRepeatMode(mode);
        // Stored as the enum name under REPEAT_MODE in a named preferences file, separate from the
        // activity-private preferences used by savePreferences.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                // commit writes synchronously, so the mode is stored before the toast is shown.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            if (toastMessage != null && toastMessage.length() > 0) {
                // Created once with empty text and then reused; only the text changes between
                // calls.
                if (toast == null)
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                if (toast != null) {
                    toast.setText(toastMessage);
                    toast.show();
                }
            }
        }
    }

    /**
     * Static accessor so the inner receivers can read the mode the user chose.
     */
    static RepeatMode getRepeatMode() {
        return currentRepeatMode;
    }

    /** Formats a time in milliseconds for display. */
    static String formatTime(int millisecs) {
        return FormatUtils.formatTime(millisecs);
    }

    /** Shows the service's position in the time field, blinking it while paused. */
    void updatePlaybackControls() {
        // Does nothing unless the service is playing this activity's playlist. The elapsed time is
        // then read straight from the service.
        if (isCurrentPlaying()) {
            setTimeCurrentText(formatTime(audioService.getPosition()));
            if (audioService.isPaused()) {
                timeBlinker.start();
            } else {
                timeBlinker.stop();
                // Once blinking stops, the time view is set visible again so it is not left
                // hidden.
                timeCurrentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Shows what the audio service is playing in the track title. */
    void updateNowPlayingText() {
        // Pulls the service's current text rather than using a broadcast extra, so it works from
        // any caller.
        if (audioService != null)
            setTrackTitle(audioService.getNowPlayingText());
    }

    /** On a fresh start, selects the track the list was left on. */
    void restoreCurrentTrack() {
        // Reads the index saved by savePreferences; -1 is the default when none was saved.
        int index = getPreferences(MODE_PRIVATE).getInt("currentTrack", -1);
        // Skipped while the service plays this playlist, so the service's current track is not
        // overridden by an older saved one.
        if (playlist != null && !isCurrentPlaying() && playlist.isValidIndex(index))
            playlist.setCurrentIndex(index);
    }

    /** Shows the service's state on the playlist it is playing. */
    void restoreState() {
        // Copies the service's playback state onto the playlist only when both refer to the same
        // playlist.
        if (isCurrentPlaying())
            playlist.setPlaybackState(audioService.getPlaybackState());
    }

    /** The cache service is gone: stop the task that reads it. */
    void clearAudioCacheState() {
        // The sync task reads the cache service, so it is cancelled and dropped before the service
        // reference is cleared.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        cacheService = null;
    }

    /** New track info starts at the top of the dialog. */
    void prepareTrackInfo() {
        // Resets the saved scroll offset so a newly shown info dialog starts at the top instead of
        // reusing the last track's position.
        trackInfoScrollY = 0;
    }

    /** The track info request is done: nothing to load again after a restart. */
    void resetTrackInfoRequest() {
        // Clearing both fields means a later save and restore will not restart a load that has
        // already finished.
        trackInfoLoader = null;
        trackInfoItem = null;
    }

    /**
     * Set the display of the currently playing track.
     *
     * @param title the title to be displayed in the status bar
     */
    private void setTrackTitle(String title) {
    	// Kept in statusText so onSaveInstanceState can carry the text across a configuration
    	// change.
    	statusText = title;
        // playTrack and onStop null this view so it is found again in the current layout.
        if (trackTitleView == null)
            trackTitleView = (TextView)findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(title);
    }

    /**
     * Check whether the cached file for the given uri exists.
     */
    final boolean isFileCached(String uri) {
        // The checks short-circuit in order, so getFilePath is never called without a bound cache
        // service and a non-empty uri.
        return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getFilePath(uri)).exists();
    }

    /**
     * Start playing the track at the given list position.
     *
     * @param position Position in the list of the track selected.
     */
    final void playTrack(int position) {
    	/*
    	 * Update the playlist to be in sync with the GUI
         */
        if (playlist != null)
            playlist.setCurrentIndex(position);
        // The item comes from the list adapter at this position, so the adapter must already be
        // set.
        AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
        if (audioItem != null) {
            // store the playlist in the service and send the play intent
            if (audioService != null) {
                // The service is given this playlist and told to refresh it before the play intent
                // is sent, so TRACK_INDEX refers to this list.
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setUserInitiated(true);
                // Addresses the bound service's own class with its play action, so the same code
                // works for whatever audio service is bound.
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", position);
                if (cacheService != null) {
                    // A saved position of 0 or more is passed as SEEK_TO so playback resumes where
                    // the cache service last stored it; a negative value means none was saved.
                    int seekTo = cacheService.getSavedPosition(audioItem.getUri());
                    if (seekTo >= 0)
                        intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
                }
                startService(intent);

                // Forces setTrackTitle to look the title view up again.
                trackTitleView = null;

                // bind to it directly so we will get updated by track changed messages
                if (!serviceBound) {
                    serviceBinding = true;
                    // Binds with the same play intent; BIND_AUTO_CREATE keeps the service alive
                    // while bound.
                    bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * Hand a newly loaded playlist to the audio service, keeping the service's current track
     * selected if it is part of the new playlist.
     */
    final void updateServicePlaylist(Playlist newPlaylist) {
        // Both the service and the new playlist must exist, or the service keeps its old playlist.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.beginUpdate();
                // When the service already holds a playlist equal to the current one, the index is
                // left as is and only the playback state is copied.
                if (!servicePlaylist.isEqualTo(playlist)) {
                    // A service playing an unrelated playlist is left untouched, and the method
                    // returns without handing over the new playlist.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Keeps the service's index if the new playlist holds the same item there.
                    // Otherwise it searches for the item, then for its uri. For example, if the
                    // service is on index 3 and one episode was added at the top, index 3 now
                    // holds a different item and indexOf finds the old one at 4.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 || !AudioItem.isSame(newPlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            trackIndex = newPlaylist.indexOf(currentItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOf(currentItem.getUri());
                            }
                        } else {
                            // With no current item in the service there is nothing to match, so no
                            // track is selected in the new playlist.
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // Copies the service's playback state onto the new playlist before handing it
                // over, so the list shows the right play state at once.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Maps the three RingtoneManager types to display strings for toasts. Any other value throws,
     * so callers must pass only these three.
     */
    private String getTypeLabel(int ringtoneType) {
        String label;
        switch(ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    /**
     * Builds an empty playlist shell with the same id and modes as a directly built one, publishes
     * it through the manager's static holder, and asks the manager to fill it from the track
     * resource arrays. The result arrives as a PLAYLIST_EXPANDED broadcast.
     */
    final void expandPlaylist() {

        Intent expandIntent = new Intent("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast9031_PlaylistManager.class);
        Playlist expanded = new PlaylistExpander(this)
                        .setId("Podcast9031/podcast_playlist_282492_232445_9031")
                        .setAdvanceMode(AdvanceMode.MANUAL)
                        .setShuffleMode(getShuffleMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setDetailActivity("com.mivorio.dev232445.app282492.Podcast9031_Episode")
                        .build();
        // A null build leaves the old playlist in place: the user is told, and the list is redrawn
        // with what it already had.
        if (expanded != null) {
            Podcast9031_PlaylistManager.setCurrentPlaylist(expanded);
	        expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9031_track_files);
	        expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9031_track_titles);
	        expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9031_track_descriptions);
	        expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9031_track_types);
	        expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9031_playlist.json");
			// Tells the manager to save the expanded playlist itself, which is why the
			// PLAYLIST_EXPANDED handler does not call savePlaylist.
			expandIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
            // The refresh item spins until PLAYLIST_EXPANDED, or an ERROR with status
            // ERROR_EXPANDING, calls hideProgress.
            showProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * The playlist's mode wins, then the service's, then SEQUENTIAL. In onCreate the playlist is
     * still null, so a new playlist takes the service's mode if one is bound.
     */
    final ShuffleMode getShuffleMode() {
        ShuffleMode mode = null;
        if (mode == null) {
            if (playlist != null)
                mode = playlist.getShuffleMode();
            else if (audioService != null)
                mode = audioService.getShuffleMode();
            else
                mode = ShuffleMode.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * Save activity state to shared prefs
     *
     * These saved params: the scroll position in the list and the player state
     * are restored when a new instance of this activity is launched.
     */
    private void savePreferences() {
        // Saves the first visible row and its pixel offset so updateList can restore the exact
        // scroll position. An empty list gives offset 0.
        int listIndex = getListView().getFirstVisiblePosition();
        View topView = getListView().getChildAt(0);
        int listTop = (topView == null ? 0 : topView.getTop());
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                // The playback state is stored as the enum name, and the current index is what
                // restoreCurrentTrack reads on the next start.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * The view is found lazily because this can be called from a receiver before or after layout
     * changes.
     */
    final void setTimeCurrentText(String text) {
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null)
            timeCurrentView.setText(text);
    }

    /**
     * The central check used by controls and receivers. It is true only when the service is bound,
     * a playlist exists, and the service holds the same playlist.
     */
    final boolean isCurrentPlaying() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Prefers what the service reports as now playing, then the playlist's current item, then an
     * app title fallback. Example: with the service playing "Ep 2", the text is listening_to("Ep
     * 2") followed by a space and the item's uri.
     */
    private Intent buildShareIntent() {
        String desc = "";
        if (audioService != null && audioService.hasNowPlaying()) {
            final String nowPlaying = audioService.getNowPlayingText();
            // The placeholder no_track text is skipped, so a service with nothing real playing
            // contributes only its item's uri.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
                desc = getString(R.string.listening_to, nowPlaying);
            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null) {
                if (desc.length() > 0)
                    desc += " ";
                desc += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            desc = getTrackDescription(playlist.getCurrentItem());
        }
        // Ensures the shared text is never empty by falling back to the activity's app title.
        if (desc.length() == 0) {
            desc = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, desc);
        return sendIntent;
    }

    /**
     * Before the options menu exists there is no item to animate, so the request is remembered in
     * startProgressWhenReady and replayed by onCreateOptionsMenu.
     */
    private void showProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears the deferred flag, so a spinner requested before the menu existed is not shown
     * after the work has finished.
     */
    final void hideProgress() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        startProgressWhenReady = false;
    }

    /**
     * Runs a PlaylistRefreshTask against this activity. It is started when the cache service
     * broadcasts that its file is loaded, and cancelled in onStop.
     */
    final void startCacheSync() {
        cacheSyncTask = new PlaylistRefreshTask(this);
        if (cacheSyncTask != null)
            cacheSyncTask.execute(new Void[0]);
    }

    /**
     * The intent carries only the file name, so the playlist is published through
     * setCurrentPlaylist before the service is started.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.SAVE", null, this, Podcast9031_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9031_playlist.json");
        Podcast9031_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Skipped while bound or while a bind is pending, so repeated onStart calls do not stack
     * connections.
     */
    final void bindAudioService() {
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            // make sure we have a service running
            Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, this, AudioService.class);
            // The same player type value is sent with play intents from onClick and from the
            // download autoplay path.
            intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //// Overrides
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper sees the back press before the activity handles it.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored. Each branch matches one control id in the layout.
        if (v != null) {

            int id = v.getId();

            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // With no playlist, index 0 is sent.
                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    startService(playIntent);
                }
            }
            else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                // If the service is playing this playlist, it is told to move. Otherwise only the
                // local selection moves and the adapter is told to redraw.
                if (isCurrentPlaying()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (isCurrentPlaying()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    // Advances with AdvanceMode.MANUAL, the same mode the playlists are built
                    // with.
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL toggles back to SEQUENTIAL. Only the playlist is
                // changed; the service sees it the next time it is given the playlist.
                ShuffleMode shuffleMode;
                if (getShuffleMode() == ShuffleMode.SEQUENTIAL)
                    shuffleMode = ShuffleMode.SHUFFLE;
                else
                    shuffleMode = ShuffleMode.SEQUENTIAL;
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleMode);
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, showing a toast for each
                // new mode.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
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

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Group ids match those added in onCreateContextMenu, and the item id carries the list row
        // the menu was opened on.
        boolean handled = false;
        final int position = item.getItemId();
        // -1 means no row is attached, so the item falls through to the superclass.
        if (position != -1) {
            final int adjustedPosition = position + playlistOffset;
            switch (item.getGroupId()) {
                case 1: // set as ringtone
                    if (allowRingtone) {
                        setAsRingtone(adjustedPosition, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                case 2: // set as notification sound
                    if (allowNotification) {
                        setAsRingtone(adjustedPosition, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;
                case 3: // set as alarm sound
                    if (allowAlarm) {
                        setAsRingtone(adjustedPosition, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                // Play and stream (group 14) both start the tapped track through playTrack.
                case 15: // play
                    playTrack(adjustedPosition);
                    handled = true;
                    break;
                // Pause and stop act only when the service holds this playlist and the tapped row
                // is its current track, so a stale menu cannot pause some other track.
                case 16: // pause
                    if (audioService != null && playlist != null) {
                        boolean currentExists = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (currentExists && playlist.isCurrentIndex(adjustedPosition)) {
                            audioService.refreshPlaylist();
                            audioService.setUserInitiated(true);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;
                case 17: // stop
                    if (audioService != null && playlist != null) {
                        boolean currentExists = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (currentExists && playlist.isCurrentIndex(adjustedPosition)) {
                            audioService.refreshPlaylist();
                            audioService.setUserInitiated(true);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;
                // For the current track, the service seeks to 0 and the saved position is cleared
                // too. For any other row only the saved position in the cache service is reset,
                // which needs the cache bound.
                case 18: // rewind to start
                    if (audioService != null && playlist != null) {
                        boolean currentExists = playlist.isSamePlaylist(audioService.getPlaylist());
                        boolean changed = false;
                        if (currentExists && playlist.isCurrentIndex(adjustedPosition)) {
                            audioService.refreshPlaylist();
                            audioService.setUserInitiated(true);
                            audioService.seekTo(0);
                            if (cacheService != null)
                                cacheService.setSavedPosition(playlist.getItemUri(adjustedPosition), 0);
                            changed = true;
                        } else {
                            if (cacheService != null) {
                                cacheService.setSavedPosition(playlist.getItemUri(adjustedPosition), 0);
                                changed = true;
                            }

                        }
                        // Redraws only when something was reset, so the row's progress display
                        // updates.
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }
                    handled = true;
                    break;
                // Stores the item and shows dialog 3, the progress dialog; onPrepareDialog for
                // that id starts the metadata load.
                case 6: { // track info
                    if (playlist != null) {
                        AudioItem selectedItem = playlist.getItem(adjustedPosition);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            trackInfoItem = selectedItem;
                            showDialog(3);
                        }
                    }
                    handled = true;
                    break;
                }
                // Builds a plain text share for the tapped row. An empty description falls back to
                // the app title, as in buildShareIntent.
                case 4: // share
                    if (allowShare) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(adjustedPosition);
                            if (audioItem != null) {
                                String desc = getTrackDescription(audioItem);
                                if (desc.length() == 0) {
                                    desc = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    handled = true;
                    break;
                // Only remote, non-live items are downloaded. A bound cache service is called
                // directly; otherwise a DOWNLOAD intent starts the cache service with AUTOPLAY set
                // to true, matching the third argument of the direct call.
                case 11: // download and play
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(adjustedPosition);
                        if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent downloadIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                        }
                    }
                    handled = true;
                    break;
                // Same as download and play, but with autoplay false in both paths.
                case 12: // download
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(adjustedPosition);
                        if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent downloadIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                downloadIntent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case 14: // stream
                    playTrack(adjustedPosition);
                    handled = true;
                    break;
                // Cancel needs the bound cache service; there is no intent fallback as there is
                // for download and delete.
                case 13: // cancel download
                    if (playlist != null && cacheService != null) {
                        final AudioItem audioItem = playlist.getItem(adjustedPosition);
                        if (audioItem != null) {
                            cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    handled = true;
                    break;
                // Removes the cached file for the tapped row. The cache service's DELETED
                // broadcast then shows a toast when the uri belongs to this playlist.
                case 19: // delete from cache
                    if (playlist != null) {
                        final AudioItem audioItem = playlist.getItem(adjustedPosition);
                        if (audioItem != null) {
                            if (cacheService != null) {
                                cacheService.delete(audioItem.getUri());
                            } else {
                                Intent clearIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                clearIntent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                startService(clearIntent);
                            }
                        }
                    }
                    handled = true;
                    break;

            }
        }
        // Any group not listed here, or a -1 item id, goes to the superclass.
        if (handled)
            return handled;

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before getListView and the later findViewById calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // Looked up only once per instance.
        if (activityIndex == -1)
            activityIndex = ActionBarHelper.getActivityIndex(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, resourceHelper.getResourceId(this, "button_grid"));
            ActionBarHelper.applyTitle(actionBar, activityIndex);
        }

        final ListView listView = getListView();
        // Long-pressing a row opens the menu built by onCreateContextMenu.
        registerForContextMenu(listView);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
            frosting.setBackgroundColor(0x7f333333);

        boolean wasShowingTrackInfo = false;
        // Restores the track info fields, the deferred progress flag and the expandability state.
        // A pending load (trackInfoItem non-null) counts as the info dialog being in use.
        if (savedInstanceState != null) {
            wasShowingTrackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
                wasShowingTrackInfo = true;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Only a fresh start may autostart playback in updateList.
        firstResume = savedInstanceState == null;

        // A load or expansion already running in the manager, for example across a rotation, is
        // not restarted; this branch starts one or builds the playlist directly.
        if (!Podcast9031_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9031_track_types, R.array.Podcast9031_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                // A saved playlist up to a day old is accepted, but 0 is passed when the track
                // info dialog was in use.
                long validTimespanMilllisecs = DateUtils.DAY_IN_MILLIS;
                if (showingTrackInfo || wasShowingTrackInfo)
                    validTimespanMilllisecs = 0;

                startPlaylistLoad(validTimespanMilllisecs);
            } else {
            	// A non-expandable playlist is built synchronously from the four resource arrays
            	// and shown at once, with no manager round trip.
            	playlist = new PlaylistExpander(this)
            						.setId("Podcast9031/podcast_playlist_282492_232445_9031")
            						.addTracks(this, R.array.Podcast9031_track_files,
            								R.array.Podcast9031_track_titles,
            								R.array.Podcast9031_track_descriptions,
            								R.array.Podcast9031_track_types)
            						.setAdvanceMode(AdvanceMode.MANUAL)
            						.setShuffleMode(getShuffleMode())
            						.setRepeatMode(RepeatMode.OFF)
            						.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9031_Episode")
            						.build();
                updateList(listView);
            }
        } else {
            // The manager is busy. On a fresh start the refresh action is still enabled for an
            // expandable playlist, and the spinner is shown while expansion runs.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9031_track_types, R.array.Podcast9031_track_files);
                // make sure we show progress icon the first time around if expanding
                if (playlistExpandable)
                    needRefreshAction = true;
            }
            if (Podcast9031_PlaylistManager.isExpanding(this))
                showProgress();
        }

        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

        // Runs AppUpdater.check once per creation.
        AppUpdater.check(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu for one row. Group ids here are the ones
        // onContextItemSelected switches on, and each item id carries the unadjusted row.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The playlist index is the row plus playlistOffset; rows outside the playlist get no menu
        // entries.
        int position = info.position + playlistOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem audioItem = playlist.getItem(position);
            if (audioItem != null)
                menu.setHeaderTitle(audioItem.getTitle());
            else
                menu.setHeaderTitle(R.string.audio_context_menu_title);

            // Every play and cache entry depends on the bound cache service. Without it only track
            // info and share are offered.
            if (cacheService != null) {
                // This branch covers remote items with no local copy yet.
                if (audioItem != null && audioItem.isRemote() && !audioItem.isLocal() &&
                        !cacheService.isCached(audioItem.getUri())) {
                    if (showDownloadOptions) {
                        CacheState downloadState = cacheService != null ? cacheService.getState(audioItem.getUri()) : null;
                        // Download is offered only when the item is not queued, downloading,
                        // downloaded or playing. For example, a STREAMING item can still be
                        // downloaded, but without the download-and-play entry.
                        boolean canDownload = cacheService != null
                                && downloadState != CacheState.QUEUED
                                && downloadState != CacheState.DOWNLOADING
                                && downloadState != CacheState.DOWNLOADED
                                && downloadState != CacheState.PLAYING;
                        if (canDownload) {
                            if (cacheService.getState(audioItem.getUri()) != CacheState.STREAMING)
                                menu.add(11,
                                        info.position, Menu.NONE, R.string.audio_context_menu_download_and_play);
                            menu.add(12,
                                    info.position, Menu.NONE, R.string.audio_context_menu_download);
                        }
                    }
                    if (cacheService != null && cacheService.getState(audioItem.getUri()) == CacheState.DOWNLOADING)
                        menu.add(13,
                                info.position, Menu.NONE, R.string.audio_context_menu_cancel_download);
                    CacheState streamState = cacheService != null ? cacheService.getState(audioItem.getUri()) : null;
                    // Stream is hidden while the item is already streaming, downloading,
                    // downloaded or playing.
                    boolean canStream = cacheService != null
                            && streamState != CacheState.STREAMING
                            && streamState != CacheState.DOWNLOADING
                            && streamState != CacheState.DOWNLOADED
                            && streamState != CacheState.PLAYING;
                    if (canStream)
                        menu.add(14,
                                info.position, Menu.NONE, R.string.audio_context_menu_stream);
                    // True only for the service's current track in this same playlist.
                    boolean currentItem = (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
                    currentItem = (currentItem && playlist.isCurrentIndex(position));
                    if (currentItem && audioService.isPlaying())
                        menu.add(16,
                                info.position, Menu.NONE, R.string.audio_context_menu_pause);
                    // When stop is offered, rewind is offered if the service's position is past 0.
                    // Otherwise rewind depends on the cache service holding a saved position above
                    // 0.
                    if (currentItem && (audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(17,
                                info.position, Menu.NONE, R.string.audio_context_menu_stop);
                    if (audioService != null && audioService.getPosition() > 0)
                        menu.add(18,
                                info.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    } else if (cacheService.getSavedPosition(audioItem.getUri()) > 0) {
                        menu.add(18,
                                info.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    }
                } else {
                    boolean currentItem = (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
                    currentItem = (currentItem && playlist.isCurrentIndex(position));

                    PlaybackState state = playlist.getPlaybackState();

                    // Play is offered for any row except the current track while it is Playing.
                    if (!currentItem || state != PlaybackState.Playing)
                        menu.add(15,
                                info.position, Menu.NONE, R.string.audio_context_menu_play);

                    if (currentItem) {
                        // Pause is offered while Playing or Preparing, and stop in any state
                        // except Stopped.
                        if (state == PlaybackState.Playing || state == PlaybackState.Preparing)
                            menu.add(16,
                                    info.position, Menu.NONE, R.string.audio_context_menu_pause);
                        if (state != PlaybackState.Stopped)
                            menu.add(17,
                                    info.position, Menu.NONE, R.string.audio_context_menu_stop);
                    // Same rewind rule as for remote items: service position when stop was
                    // offered, otherwise the saved position.
                    if (audioService != null && audioService.getPosition() > 0)
                        menu.add(18,
                                info.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    } else if (cacheService.getSavedPosition(audioItem.getUri()) > 0) {
                        menu.add(18,
                                info.position, Menu.NONE, R.string.audio_context_menu_rewind);
                    }

                    // Delete is offered only for items whose file is in the cache.
                    if (audioItem != null && cacheService.isCached(audioItem.getUri()))
                        menu.add(19,
                                info.position, Menu.NONE, R.string.audio_context_menu_delete);
                }
            }
            // Track info is offered for every valid row, bound cache or not; share only when
            // allowShare is set.
            menu.add(6, info.position, Menu.NONE, R.string.track_info_dialog_title);
            if (allowShare)
                menu.add(4,
                        info.position, Menu.NONE, R.string.audio_context_menu_share);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 3 is the progress dialog shown while metadata loads, and id 2 is the info dialog it
        // leads to. Other ids go to DialogFactory or the superclass.
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case 3: // getting track info
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes to PlaylistCancelTaskListener, which is
                // given this activity.
                progressDialog.setOnCancelListener(new PlaylistCancelTaskListener(this));
                break;
            case 2: // track info
                LayoutInflater factory = LayoutInflater.from(this);
                // Inflated once and kept in trackInfoView so onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll position.
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new PlaylistDismissListener(this))
                        .setOnCancelListener(new PlaylistCancelListener(this))
                        .create();
                dialog = alertDialog;
                break;
            default :
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called again after each invalidateOptionsMenu, such as when a playlist arrives, so the
        // share intent and refresh item follow the current state.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (showShareAction) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                // The share intent is built now, so it reflects the state at the time the menu is
                // created.
                provider.setShareHistoryFileName("share_history.xml");
                provider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Adds the items shared by all activities that use ActionBarHelper.
        ActionBarHelper.addCommonItems(inflater, menu, true);

        // Keeps the refresh item only when needed and replays a spinner requested before the menu
        // existed.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady)
                showProgress();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Any metadata loader still running is cancelled so it does not report to a destroyed
        // activity.
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        /*
         * cancel background task.
         */
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }

        this.audioService = null;
        trackInfoItem = null;

        // Drops the album art drawables so the destroyed activity no longer holds their images.
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Opens the episode screen for the tapped row. The playlist is passed through the
        // manager's static holder rather than in the intent, and only the index travels as an
        // extra.
        int adjustedPosition = position + playlistOffset;
        if (adjustedPosition >= 0) {
            Intent intent = new Intent(this, Podcast9031_Episode.class);
            // CLEAR_TOP reuses an episode screen already in the task instead of stacking another
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", adjustedPosition);
            Podcast9031_PlaylistManager.setCurrentPlaylist(playlist);
            startActivity(intent);
        }
        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled stays false for unknown ids, so ActionBarHelper and then the superclass get a
        // chance to handle them.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
            // The scroll position is saved before expanding, so the list can return to the same
            // place when the new playlist is shown.
            case R.id.refresh:
                savePreferences();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            // The shuffle items set the mode but leave handled false, so
            // ActionBarHelper.handleMenuItem still sees them.
            case R.id.shuffle_mode_on:
                ShuffleMode shuffleModeOn = ShuffleMode.SHUFFLE;
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleModeOn);
                }
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                ShuffleMode shuffleModeOff = ShuffleMode.SEQUENTIAL;
                if (playlist != null) {
                    playlist.setShuffleMode(shuffleModeOff);
                }
                handled = false;
                break;
            // The repeat items count as handled only when a playlist exists; the mode is saved
            // without a toast.
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            // Opens the episode screen for the service's current track, but only when the service
            // holds this playlist and has a current index.
            case R.id.goto_current_track:
                if (playlist != null && audioService != null) {
                    boolean validPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                    int trackIndex = playlist.getCurrentIndex();
                    if (validPlaylist && trackIndex != -1) {
                        Intent backStackIntent = new Intent(this, Podcast9031_Episode.class);
                        backStackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        backStackIntent.putExtra("TRACK_INDEX", trackIndex);
                        Podcast9031_PlaylistManager.setCurrentPlaylist(playlist);
                        startActivity(backStackIntent);
                    } else {
                        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
        }

        if (handled || ActionBarHelper.handleMenuItem(this, item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // LifecycleHelper runs before the superclass's onPause, and the scroll and player state
        // are saved afterwards.
        LifecycleHelper.beforePause();
        LifecycleHelper.onPause(this);
        super.onPause();
        savePreferences();
        // Cleared on every pause; onRetainNonConfigurationInstance sets it during a configuration
        // change.
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Refills the dialog each time it is shown, because onCreateDialog builds it only once.
        super.onPrepareDialog(id, dialog);
        switch(id) {
            case 2: // track info
                // Filled only while showingTrackInfo is set and the view exists. Each field's
                // heading, line and text are shown when the value is non-empty and hidden
                // otherwise.
                if (showingTrackInfo && trackInfoView != null) {
            		TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
            		if (titleText != null) {
						// An empty or missing title shows the track_has_no_title text instead.
						if (trackInfoTitle != null && trackInfoTitle.length() > 0)
							titleText.setText(trackInfoTitle);
						else
		            		titleText.setText(getString(R.string.track_has_no_title));
            		}
            		
            		View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
            		View artistLineView = trackInfoView.findViewById(R.id.artist_line);
            		TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
            		if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
        			    if (artistHeadingView != null)
            				artistHeadingView.setVisibility(View.VISIBLE);
        			    if (artistLineView != null)
            				artistLineView.setVisibility(View.VISIBLE);
        			    if (artistText != null) {
            				artistText.setText(trackInfoArtist);
        				    artistText.setVisibility(View.VISIBLE);
            			}
            		} else { // hide it
        			    if (artistHeadingView != null)
            				artistHeadingView.setVisibility(View.GONE);
        			    if (artistLineView != null)
            				artistLineView.setVisibility(View.GONE);
        			    if (artistText != null)
        				    artistText.setVisibility(View.GONE);
            		}

            		View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
            		View albumLineView = trackInfoView.findViewById(R.id.album_line);
            		TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
            		if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
        			    if (albumHeadingView != null)
            				albumHeadingView.setVisibility(View.VISIBLE);
        			    if (albumLineView != null)
            				albumLineView.setVisibility(View.VISIBLE);
        			    if (albumText != null) {
            				albumText.setText(trackInfoAlbum);
        				    albumText.setVisibility(View.VISIBLE);
            			}
            		} else { // hide it
        			    if (albumHeadingView != null)
            				albumHeadingView.setVisibility(View.GONE);
        			    if (albumLineView != null)
            				albumLineView.setVisibility(View.GONE);
        			    if (albumText != null)
        				    albumText.setVisibility(View.GONE);
            		}

            		View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
            		View yearLineView = trackInfoView.findViewById(R.id.year_line);
            		TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
            		if (trackInfoYear != null && trackInfoYear.length() > 0) {
        			    if (yearHeadingView != null)
            				yearHeadingView.setVisibility(View.VISIBLE);
        			    if (yearLineView != null)
            				yearLineView.setVisibility(View.VISIBLE);
        			    if (yearText != null) {
            				yearText.setText(trackInfoYear);
        				    yearText.setVisibility(View.VISIBLE);
            			}
            		} else { // hide it
        			    if (yearHeadingView != null)
            				yearHeadingView.setVisibility(View.GONE);
        			    if (yearLineView != null)
            				yearLineView.setVisibility(View.GONE);
        			    if (yearText != null)
        				    yearText.setVisibility(View.GONE);
            		}

            		View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
            		View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
            		TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
            		if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
        			    if (shoutcastHeadingView != null)
            				shoutcastHeadingView.setVisibility(View.VISIBLE);
        			    if (shoutcastLineView != null)
            				shoutcastLineView.setVisibility(View.VISIBLE);
        			    if (shoutcastText != null) {
            				shoutcastText.setText(trackInfoShoutcast);
        				    shoutcastText.setVisibility(View.VISIBLE);
            			}
            		} else { // hide it
        			    if (shoutcastHeadingView != null)
            				shoutcastHeadingView.setVisibility(View.GONE);
        			    if (shoutcastLineView != null)
            				shoutcastLineView.setVisibility(View.GONE);
        			    if (shoutcastText != null)
        				    shoutcastText.setVisibility(View.GONE);
            		}

            		View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
            		View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
            		TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
            		if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
        			    if (descriptionHeadingView != null)
            				descriptionHeadingView.setVisibility(View.VISIBLE);
        			    if (descriptionLineView != null)
            				descriptionLineView.setVisibility(View.VISIBLE);
        			    if (descriptionText != null) {
            				descriptionText.setText(trackInfoDescription);
        				    descriptionText.setVisibility(View.VISIBLE);

                            // Posted so the saved scroll offset is applied after the description
                            // has been laid out.
                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new PlaylistScrollRunnable(this, scrollView));
                            }
            			}
            		} else { // hide it
        			    if (descriptionHeadingView != null)
            				descriptionHeadingView.setVisibility(View.GONE);
        			    if (descriptionLineView != null)
            				descriptionLineView.setVisibility(View.GONE);
        			    if (descriptionText != null)
        				    descriptionText.setVisibility(View.GONE);
            		}

                }
                break;
            // Starts the metadata load that fits the track type. A live stream reads its uri with
            // StreamLoadTask, a bundled asset is opened as a file descriptor, and anything else
            // goes through FileInfoTask. The task is kept in trackInfoLoader so onDestroy can
            // cancel it.
            case 3: // getting track info
                AudioItem track = trackInfoItem;
                // With no item to load, a runnable is posted to report failure instead of leaving
                // the progress dialog waiting.
                if (track == null) {
                    if (handler != null)
                        handler.post(new UnableToGetTrackInfoRunnable(this));
                    break;
                }
                else if (track.getTrackType().isLiveStream()) {
                    trackInfoItem = track;
	                    PodcastMetadataCallback2 proxy = new PodcastMetadataCallback2(this, track);
	                    StreamLoadTask task = new StreamLoadTask(proxy);
	                    trackInfoLoader = task;
	                    task.execute(track.getUri());
                } else {
                    trackInfoItem = track;
                    MetadataLoadCallback proxy = new MetadataLoadCallback(this, track);
                    if (track.isAsset()) {
                        MetadataLoadTask task = new MetadataLoadTask(proxy);
                        trackInfoLoader = task;
                        try {
                            String sourceName = track.getUri();
                            String assetPath = playlist != null ? playlist.getFolder() : null;
                            // Assets sit under the playlist folder when one is set. For example,
                            // folder "audio" and uri "ep1.mp3" open "audio/ep1.mp3".
                            if (assetPath != null && !"".equals(assetPath))
                                sourceName = assetPath + "/" + sourceName;
                          task.execute(getAssets().openFd(sourceName));
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoLoader = null;
                            trackInfoItem = null;
                            if (handler != null)
                                handler.post(new MetadataResetRunnable(this, track));
                        }
                    } else {
                        FileInfoTask task = new FileInfoTask(proxy);
                        trackInfoLoader = task;
                        task.execute(track.getUri());
                    }
                }
                break;
            }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The go-to-current-track item is visible only when the service holds this playlist and
        // has a current index, the same test its handler makes.
        MenuItem currentItem = menu.findItem(R.id.goto_current_track);
        if (currentItem != null) {
            boolean allowCurrentTrack = false;
            if (playlist != null && audioService != null) {
                boolean validPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                int trackIndex = playlist.getCurrentIndex();

                if (validPlaylist && trackIndex != -1)
                    allowCurrentTrack = true;
            }
            currentItem.setVisible(allowCurrentTrack);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only expandable playlists are refreshed on restart. An EXPANDED status is expanded
        // again, and a SAVED one is loaded if under a day old; other statuses do nothing.
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus prefsStatus = Podcast9031_PlaylistManager.readStatus(this);
            if (prefsStatus == PlaylistStatus.EXPANDED)
                expandPlaylist();
            else if (prefsStatus == PlaylistStatus.SAVED) {
                final long MAX_AGE_MILLISECS = DateUtils.DAY_IN_MILLIS;
                startPlaylistLoad(MAX_AGE_MILLISECS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, when the list view is restored.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied once and then cleared, so a later resume does not jump back to an old scroll
        // position.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here are the ones onCreate and onRestoreInstanceState read back.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // A pending metadata load is saved only when an item is set; onCreate takes its presence
        // as the info dialog being in use.
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                // The live scroll offset replaces the stored one only when the dialog is showing
                // and has a scroll view.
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
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Everything set up here is undone in onStop, so it runs on each return to the foreground.
        super.onStart();

        LifecycleHelper.onStart(this);

        ActionBarHelper.updateTitle(getSupportActionBar(), activityIndex);

        playMode = PodcastPreferences.getPlayMode(this);

        // The audio service is bound first, then the cache service with its own flags and
        // connection.
        bindAudioService();

        if (!cacheServiceBound && !cacheServiceBinding) {
            cacheServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(intent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null, and onStop unregisters it and
        // nulls the field, so each start registers exactly once.
        if (audioCacheServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Receives the cache service's download, status, delete, load, cancel and error
            // broadcasts.
            audioCacheServiceReceiver = new AudioCacheServiceReceiver(this);
            if (audioCacheServiceReceiver != null)
                registerReceiver(audioCacheServiceReceiver, filter);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Receives the audio service's state, position, now-playing text, track and error
            // broadcasts.
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
                registerReceiver(setRingtoneReceiver, filter);
        }

        // Receives the playlist manager's load, not-loaded, save, expand and error broadcasts.
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved on every stop unless the manager is already saving or
        // expanding it.
        if (playlistExpandable) {
            if (!Podcast9031_PlaylistManager.isSavingOrExpanding(this))
                savePlaylist();
        }

        // The sync task reads the cache service, which is unbound below, so it is cancelled first.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinds even if the connection has not been reported yet, then resets both flags so
        // onStart can bind again.
        if (serviceBound || serviceBinding) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        // detach the cache from the list adapter
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        // The adapter lets go of the cache service before that service is unbound, so the list
        // does not query it afterwards.
        if (adapter != null)
            adapter.setCacheStore(null);

        if (cacheServiceBound || cacheServiceBinding) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
            cacheServiceBinding = false;
        }

        if (audioCacheServiceReceiver != null) {
            unregisterReceiver(audioCacheServiceReceiver);
            audioCacheServiceReceiver = null;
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

        // The views are dropped and the blinker stopped; the lazy lookups find the views again
        // after the next start.
        trackTitleView = null;
        seekBar = null;
        timeBlinker.stop();

        // Also clears any deferred spinner, since progress broadcasts are no longer received while
        // stopped.
        hideProgress();

        LifecycleHelper.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }

	/**
	 * Registered between onStart and onStop. It redraws the list on cache changes, autoplays
	 * finished downloads that asked for it, and shows delete and error toasts.
	 */
	class AudioCacheServiceReceiver extends BroadcastReceiver{
	final Podcast9031 podcast;

	AudioCacheServiceReceiver(Podcast9031 podcast){
	this.podcast=podcast;
	}

	@Override 
	public void onReceive(Context context, Intent intent){
	String action=intent.getAction();
	// A download's progress or state changed, so the rows are redrawn.
	if("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
	// Update running downloads.
	BaseAdapter adapter=(BaseAdapter)podcast.getListAdapter();
	if(adapter!=null){
	adapter.notifyDataSetChanged();
	}
	}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action)||"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
	String fromUri=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	if(fromUri!=null&&fromUri.length()>0){
	int trackIndex;
	if(podcast.playlist!=null){
	trackIndex=podcast.playlist.indexOf(fromUri);
	}else{
	trackIndex=-1;
	}
	if(trackIndex!=-1&&intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY",false)){
	// Play the download.
	if(podcast.audioService!=null){
	podcast.audioService.setPlaylist(podcast.playlist);
	podcast.audioService.refreshPlaylist();
	podcast.audioService.setCacheEnabled(Podcast9031.showDownloadOptions);
	}
	// The play action string is written out here rather than taken from the service, because the
	// service may not be bound yet.
	Intent playIntent=new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",null,podcast,AudioService.class);
	playIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX",trackIndex);
	playIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",2);
	podcast.startService(playIntent);
	podcast.bindAudioService();
	}
	}
	}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
	String fromUri=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
	// The toast appears only for uris in this playlist.
	if(fromUri!=null&&fromUri.length()>0&&podcast.playlist!=null&&podcast.playlist.indexOf(fromUri)!=-1){
	Toast.makeText(podcast,R.string.downloaded_file_deleted,Toast.LENGTH_LONG).show();
	}
	}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
	// Cache is loaded - update the list.
	String filename=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
	// Only this playlist's cache file triggers the sync task and redraw.
	if(filename!=null&&filename.equals("Podcast9031_cache.dat")){
	podcast.startCacheSync();
	BaseAdapter adapter=(BaseAdapter)podcast.getListAdapter();
	if(adapter!=null){
	adapter.notifyDataSetChanged();
	}
	}
	}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
	// Nothing to do.
	}else if("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
	String error=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	if(error!=null&&error.length()>0){
	Toast.makeText(podcast,error,Toast.LENGTH_LONG).show();
	}
	}
	}
	}

	/**
	 * Registered between onStart and onStop. It keeps the list, seek bar, time and title in step
	 * with the audio service.
	 */
	class AudioServiceReceiver extends BroadcastReceiver{
	final Podcast9031 podcast;

	AudioServiceReceiver(Podcast9031 podcast){
	this.podcast=podcast;
	}

	@Override 
	public void onReceive(Context context, Intent intent){
	String action=intent.getAction();
	// Broadcasts about any other playlist are ignored, so another screen's playback does not
	// change this one's controls.
	if(!podcast.isCurrentPlaying()){
	return;
	}

	if("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){
	String state=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
	int playerType=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",0);
	BaseAdapter baseAdapter=((BaseAdapter)podcast.getListAdapter());
	if(baseAdapter!=null){
	baseAdapter.notifyDataSetChanged();
	}
	}else if("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){
	// Uses the broadcast's position when a seek bar exists; otherwise updatePlaybackControls asks
	// the service for its position.
	if(podcast.seekBar!=null){
	int seekPos=intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
	podcast.seekBar.setProgress(seekPos);
	podcast.setTimeCurrentText(Podcast9031.formatTime(seekPos));
	}else{
	podcast.updatePlaybackControls();
	}
	}else if("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
	podcast.updateNowPlayingText();
	}else if("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
	// Nothing to do.
	}else if("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
	String error=intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
	if(error!=null){
	// The error message is shown in place of the track title.
	podcast.setTrackTitle(error);
	}
	}
	}
	}

	/**
	 * Registered between onStart and onStop. It installs playlists the manager loads or expands,
	 * falls back to expanding when none could be loaded, and stops the spinner when expansion ends
	 * or fails.
	 */
	class PlaylistManagerReceiver extends BroadcastReceiver{
	final Podcast9031 podcast;

	PlaylistManagerReceiver(Podcast9031 podcast){
	this.podcast=podcast;
	}

	@Override 
	public void onReceive(Context context, Intent intent){
	boolean autoPlay=false;
	String action=intent.getAction();
	if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)){
	// Only hand the playlist to the service if it isn't holding a different one.
	autoPlay=podcast.audioService!=null&&(podcast.audioService.getPlaylist()==null||podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));

	// Get the repeat mode and shuffle mode.
	RepeatMode repeatMode=Podcast9031.getRepeatMode();
	ShuffleMode shuffleMode=podcast.getShuffleMode();

	// The manager publishes its result in its static holder rather than in the broadcast.
	Playlist playlist=Podcast9031_PlaylistManager.getCurrentPlaylist();
	if(playlist!=null){
	podcast.playlist=playlist;
	// The user's repeat mode and the shuffle mode read before the swap are carried onto the new
	// playlist.
	podcast.playlist.setRepeatMode(repeatMode);
	podcast.playlist.setShuffleMode(shuffleMode);

	// Set the list.
	podcast.updateServicePlaylist(podcast.playlist);
	podcast.updateList(podcast.getListView());
	// A loaded playlist is saved again here; expanded ones were saved by the manager as requested
	// by expandPlaylist.
	podcast.savePlaylist();

	if(autoPlay){
	podcast.audioService.setPlaylist(podcast.playlist);
	podcast.audioService.refreshPlaylist();
	}

	podcast.updatePlaybackControls();
	// Rebuilds the options menu so the share intent and the go-to-current-track item reflect the
	// new playlist.
	podcast.invalidateOptionsMenu();
	}
	}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)){
	// No saved playlist could be used, so it is rebuilt by expanding.
	podcast.expandPlaylist();
	}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)){
	autoPlay=podcast.audioService!=null&&(podcast.audioService.getPlaylist()==null||podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));

	// Get the repeat and shuffle modes.
	RepeatMode repeatMode=Podcast9031.getRepeatMode();
	ShuffleMode shuffleMode=podcast.getShuffleMode();

	Playlist playlist=Podcast9031_PlaylistManager.getCurrentPlaylist();
	if(playlist!=null){
	podcast.playlist=playlist;
	podcast.playlist.setRepeatMode(repeatMode);
	podcast.playlist.setShuffleMode(shuffleMode);

	// Set the list.
	podcast.updateServicePlaylist(podcast.playlist);
	podcast.updateList(podcast.getListView());
	if(autoPlay){
	podcast.audioService.setPlaylist(podcast.playlist);
	podcast.audioService.refreshPlaylist();
	}

	podcast.invalidateOptionsMenu();
	}
	// The spinner is stopped even when the manager had no playlist to publish.
	podcast.hideProgress();
	}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)){
	// Nothing to do.
	}else if("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.ERROR".equals(action)){
	String status=intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
	if(status!=null){
	// valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus constant.
	// Only ERROR_EXPANDING stops the spinner.
	PlaylistStatus playlistStatus=PlaylistStatus.valueOf(status);
	switch(playlistStatus){
	case ERROR_EXPANDING:
	podcast.hideProgress();
	break;
	default:
	break;
	}
	}
	}
	}
	}

	/**
	 * Registered between onStart and onStop for SetRingtoneService's RINGTONE_SET and ERROR
	 * broadcasts.
	 */
	class SetRingtoneReceiver extends BroadcastReceiver{
	final Podcast9031 podcast;

	SetRingtoneReceiver(Podcast9031 podcast){
	this.podcast=podcast;
	}

	@Override 
	public void onReceive(Context context, Intent intent){
	String action=intent.getAction();
	if(!"com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)){
	"com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action);
	}
	}
	}
}
