/*
 * Shows one podcast's track list and drives playback through a bound audio service and a bound
 * audio cache service. On create it either asks a background playlist manager service to load a
 * saved, expandable playlist, or builds a fixed playlist from resource arrays at once. Results
 * from the services come back as broadcasts. Inner receivers handle them by replacing the playlist
 * field, handing it to the audio service and refreshing the list adapter. onStart binds both
 * services and registers four receivers, and onStop undoes each of them, so the two methods must
 * stay paired. The repeat mode is static and kept in shared preferences, while list scroll
 * position and the current track go to the activity's private preferences.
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
import android.widget.ListAdapter;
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
 * Most playback commands go to the audio service as intents sent with startService, built from the
 * service's own action strings and class. Direct calls on the bound audioService handle setting
 * its playlist, refreshing it, seeking, flagging a command as user-initiated and reading its
 * state. Playlist loading, expanding and saving go to the playlist manager service in the same
 * way, with the playlist object itself handed over through that manager's static current playlist.
 */
public class Podcast9029 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it. It gates the download entries in the context menu and
     * is passed to the audio service's setCacheEnabled before a download autoplays.
     */
    static boolean downloadEnabled = true;
    /**
     * Shared by all instances and read through getRepeatMode(). onCreate overwrites it from the
     * REPEAT_MODE preference, using the current value as the default, so OFF holds until a mode is
     * first saved.
     */
    private static RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Looks up a style resource by name; onCreate asks it for "button_grid" when setting up the
     * action bar.
     */
    private static ResourceHelper buttonStyles = new ResourceHelper();

    /**
     * The track info fields are read by onPrepareDialog to fill the info dialog and are written
     * into and read back from the saved instance state, so an open dialog keeps its contents
     * across recreation. They are package-private, so helper objects constructed with this
     * activity can set them.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being fetched. Non-null while a request is pending; it is saved as
     * "GettingTrackInfo" and cleared by resetTrackInfoRequest, a failed asset open and onDestroy.
     */
    AudioItem trackInfoItem;
    /**
     * The running info task for trackInfoItem, kept so onDestroy can cancel it with interruption.
     */
    CancellableTask trackInfoLoader;
    /**
     * Whether the options menu keeps its refresh item. It is set only on the expandable-playlist
     * paths of onCreate and survives recreation through the saved state.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog shows loaded data. onPrepareDialog fills that dialog only
     * when this is set, and onSaveInstanceState records its scroll offset only then.
     */
    boolean showingTrackInfo;
    /**
     * Vertical scroll offset of the info dialog. prepareTrackInfo resets it to 0 for new info, and
     * onSaveInstanceState captures it from the dialog's scroll view.
     */
    int trackInfoScrollY;
    /**
     * The inflated info layout from onCreateDialog. onPrepareDialog and onSaveInstanceState look
     * up its child views, so it must be created before either of them uses it.
     */
    private View trackInfoView;
    private boolean retainingInstance;
    /**
     * Set when showProgress runs before the options menu exists; onCreateOptionsMenu then shows
     * the spinner and clears the flag. It is saved across recreation so a pending expand still
     * shows progress.
     */
    private boolean showProgressWhenReady;
    /**
     * Whether the track resource arrays describe a playlist that the manager expands into a saved
     * file. It decides whether onStop saves the playlist and whether onRestart reloads it.
     */
    private boolean playlistExpandable;
    /**
     * The refresh menu item, null before the options menu is built or when the refresh item was
     * removed. showProgress and hideProgress swap its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * List scroll state captured in onRestoreInstanceState and applied once in onResume, then set
     * back to null so later resumes do not jump back to it.
     */
    private Parcelable savedListState;
    /**
     * -1 means not yet resolved; onCreate asks ActionBarHelper for the index, and it then picks
     * the title for the action bar and for share text.
     */
    int activityIndex = -1;
    private ImageView frostingImage;
    private TextView trackTitleView;

    /**
     * The last text written to the track title view, saved as "StatusText" and written back to the
     * view in onCreate.
     */
    private String statusText;
    AudioCacheService audioCacheService;
    AudioService audioService;
    Playlist playlist;
    private PlayMode playerMode = PlayMode.STREAM;
    /**
     * True only when the activity was created without saved state. updateList uses it to autoplay
     * the first track once, then clears it.
     */
    boolean firstResume;
    CacheStore cacheStore;
    /**
     * Added to every list position to get a playlist index, in the context menu handlers and in
     * onListItemClick.
     */
    private int listOffset;
    /**
     * Created once and reused, so quickly cycling repeat modes replaces the toast text instead of
     * queueing several toasts.
     */
    private Toast statusToast = null;
    /**
     * The seek bar and time view are looked up lazily or left null; onStop sets seekBar to null,
     * and the service receiver then falls back to updatePlaybackControls for position updates.
     */
    SeekBar seekBar;
    TextView currentTimeView;
    /**
     * audioServiceBinding is set before bindService so that neither onStart nor playTrack binds
     * twice. onStop unbinds when either flag is set and clears both.
     */
    boolean audioServiceBound = false;
    private boolean audioServiceBinding = false;
    /**
     * Feature switches for the context menu and options menu: the ringtone, notification and alarm
     * actions, per-item sharing, and the share action provider.
     */
    private boolean setRingtoneEnabled = false;
    private boolean setNotificationEnabled = false;
    private boolean setAlarmEnabled = false;
    private boolean shareItemEnabled = true;
    private boolean shareActionEnabled = false;
    boolean timeVisible = false;

    /**
     * Created on the main thread, so runnables posted to it from onPrepareDialog run on the UI
     * thread after the current dialog preparation returns.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Connections passed to bindService and unbindService; the same instances must be used for
     * both calls, so they are created once per activity.
     */
    private ServiceConnection audioServiceConnection = new PlaylistServiceConnection3(this);
    private ServiceConnection audioCacheConnection = new CacheServiceConnection2(this);
    private AudioServiceReceiver audioServiceReceiver;
    private AudioCacheServiceReceiver audioCacheReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    /**
     * Drives the blinking current-time display while playback is paused; updatePlaybackControls
     * starts and stops it, and onStop stops it.
     */
    private EventDispatcher timeBlinker = new EventDispatcher(new PlaylistBlinkRunnable(this));
    /**
     * Background sync started when this podcast's cache file is reported loaded; it is cancelled
     * in onStop and in clearCacheHandle.
     */
    CacheSyncTask2 cacheSyncTask;
    boolean audioCacheBound;
    private boolean audioCacheBinding;
    Runnable progressUpdater = new PlaylistProgressRunnable(this);

    /**
     * Static so that the inner receivers can format a position the same way this activity does.
     */
    static String formatTime(int time) {
        return FormatUtils.formatTime(time);
    }

    /**
     * Builds share text as "title (album, artist, date) uri", leaving out empty parts and their
     * commas, then wraps it in the listening_to string. Example: title "Intro", album "Show",
     * artist "Ann" and no date give "Intro (Show, Ann) " followed by the URI. When the title is
     * empty, only the URI is used. A null item or an item with neither title nor URI leaves the
     * inner text empty.
     */
    private String describeTrack(AudioItem item) {
        String title = "";
        if (item != null) {

            // Title
            String trackTitle = item.getTitle();
            // A non-empty title is needed before album, artist or date are added, so metadata
            // never appears without a title.
            if (trackTitle != null && trackTitle.length() > 0) {
                title = trackTitle;

                // Extra info
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getDate();
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveYear = year != null && year.length() > 0;
                if (haveAlbum || haveArtist || haveYear) {
                    title += " (";
                    if (haveAlbum) {
                        title += album;
                        if (haveArtist) {
                            title += ", " + artist;
                        }
                        if (haveYear) {
                            // The stored date string goes through DateParser.parse, and its time
                            // in milliseconds is formatted as an abbreviated date for the current
                            // locale.
                            title += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (haveArtist) {
                        title += artist;
                        if (haveYear) {
                            title += ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        }
                    } else if (haveYear) {
                        title += DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                    title += ")";
                }

                // Track URI
                title += " " + item.getUri();
            } else {
                // Without a title the URI alone stands in, if it is non-empty.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    title = item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, title);
    }

    /**
     * Checks run in this order: external storage mounted, playlist present, index valid, item not
     * a live stream, and for TYPE_RINGTONE only, a phone radio. Each failed check shows a toast
     * naming the sound type. On success SetRingtoneService gets the item, the playlist folder and
     * the type, and reports back through broadcasts that SetRingtoneReceiver listens for.
     * ringtoneTypeName throws for any type other than the three RingtoneManager constants.
     */
    private void setRingtone(int trackIndex, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(trackIndex) ? playlist.getItem(trackIndex) : null;
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(Podcast9029.this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // A null TelephonyManager counts as a phone network. Only PHONE_TYPE_NONE
                        // blocks the call, and it blocks only ringtones, so a device without a
                        // radio can still set notification and alarm sounds.
                        boolean onPhoneNetwork = tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
                        if (onPhoneNetwork || type != RingtoneManager.TYPE_RINGTONE) {
                            Intent setRingtoneIntent = new Intent(Podcast9029.this, SetRingtoneService.class);
                            setRingtoneIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", item);
                            setRingtoneIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            setRingtoneIntent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(setRingtoneIntent);
                        } else {
                            Toast.makeText(Podcast9029.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(Podcast9029.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Podcast9029.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Podcast9029.this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to read the saved JSON playlist, passing maxAge as the allowed age
     * in milliseconds. onCreate passes a day normally and 0 when restoring a track info view. The
     * answer arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which makes the receiver
     * expand the playlist from resources.
     */
    private void loadPlaylist(long maxAge) {
        Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.LOAD", null, this, Podcast9029_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9029_playlist.json");
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Creates the adapter the first time; afterwards it swaps the current playlist and cache store
     * into the existing adapter. It then restores the saved scroll position and, on the first
     * resume only, may start track 0. Callers replace the playlist field before calling, so the
     * adapter always ends up on the newest playlist.
     */
    private void updateList(ListView listView) {
        if (listView != null) {
            ListAdapter adapter = getListAdapter();
            if (adapter == null) {
                PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast9029);
                setListAdapter(playlistAdapter);
            } else {
                PlaylistAdapter existingPlaylistAdapter = (PlaylistAdapter)adapter;
                if (existingPlaylistAdapter != null) {
                    existingPlaylistAdapter.setPlaylist(playlist);
                    // A null cache service leaves the adapter's current store in place instead of
                    // clearing it.
                    if (audioCacheService != null) {
                        existingPlaylistAdapter.setCacheStore(audioCacheService);
                    }
                }
            }
            // listIndex and listTop are the values saveListState writes: the first visible row and
            // its pixel offset from the top.
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // firstResume stays true until both the playlist and the bound service exist, so
            // autoplay is retried on a later call instead of being lost.
            if (firstResume && playlist != null && audioService != null) {
                boolean playlistPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                // Example: with the service paused on this same playlist nothing starts, so the
                // user can resume where they were; paused on another podcast's playlist, or
                // stopped, track 0 starts.
                if (audioService.isStopped() || (audioService.isPaused() && !playlistPlaying)) {
                    playTrack(0);
                }
                firstResume = false;
            }
        }
    }

    static RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * Applies a repeat mode everywhere it lives: the static field, the bound service, the current
     * playlist, and the REPEAT_MODE preference that onCreate reads. A null or empty message skips
     * the toast, which the options menu relies on.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        repeatMode = mode;
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        // This preferences file name and key must match the read in onCreate, or the mode would
        // not survive a restart.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                // commit writes synchronously, so the mode is on disk before the toast shows.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            if (message != null && message.length() > 0) {
                if (statusToast == null) {
                    statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (statusToast != null) {
                    statusToast.setText(message);
                    statusToast.show();
                }
            }
        }
    }

    /**
     * Remembers the text for onSaveInstanceState and writes it to the track title view, looking
     * that view up again when the cached reference was cleared.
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

    // True if the cached copy of the given URI exists on disk
    boolean isFileCached(String uri) {
        // Checks the file on disk rather than the cache service's own state, and returns false
        // when the service is unbound or the URI is null or empty.
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * Requires the list adapter to be set, since the item is read through it by list index. It
     * marks the index as current, hands the playlist to the service and starts playback by intent.
     * It then binds with that same intent when not yet bound, so the bound reference arrives
     * through the connection later.
     */
    final void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setUserInitiated(true);
                // The intent carries the track index and, when the cache service knows a saved
                // position of 0 or more, SEEK_TO so playback resumes there. Clearing the saved
                // position, as rewind does, therefore makes the next play start from that value.
                Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                serviceIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", index);
                if (audioCacheService != null) {
                    int seekTo =  audioCacheService.getSavedPosition(item.getUri());
                    if (seekTo >= 0) {
                        serviceIntent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", seekTo);
                    }
                }
                startService(serviceIntent);

                // Forces the next setStatusText to look the title view up again.
                trackTitleView = null;
                if (!audioServiceBound) {
                    audioServiceBinding = true;
                    bindService(serviceIntent, audioServiceConnection, BIND_AUTO_CREATE);
                }
            }
        }
    }

    // Hands the given playlist to the audio service, keeping the service's current track selected
    void updateServicePlaylist(Playlist newPlaylist) {
        // Gives the service a new copy of the playlist while keeping its current track. If the
        // service's playlist is equal to ours, the index search is skipped. If it is not even the
        // same playlist, the method returns without touching the service. Otherwise the service's
        // index is checked against its current item, and when they disagree the item is found in
        // the new playlist by object, then by URI. Nothing happens when the service is unbound or
        // the new playlist is null.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.beginUpdate();
                if (!servicePlaylist.isEqualTo(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // Example: the service is at index 3, but after a reload that episode sits at
                    // index 5. getItem(3) is not the same item, indexOf(item) returns 5, and the
                    // new playlist's current index becomes 5.
                    if (index == -1 || !AudioItem.isSame(newPlaylist.getItem(index), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOf(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, from no current item or no match, leaves the new playlist's
                    // current index unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied, so rows in the list show the right
                // playing or paused state.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Gives the localized name used in the ringtone toasts. Any type other than the three
     * RingtoneManager constants throws IllegalArgumentException.
     */
    private String ringtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Rebuilds the playlist from the track resource arrays in the playlist manager. An empty
     * template carrying the fixed id, manual advance, the current shuffle mode and repeat OFF is
     * handed over through the manager's static current playlist, and the intent names the arrays
     * and the JSON file to save. The spinner stays up until the receiver gets PLAYLIST_EXPANDED or
     * an ERROR_EXPANDING status.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast9029_PlaylistManager.class);
        Playlist tempPlaylist = new PlaylistExpander(this)
                .setId("Podcast9029/podcast_playlist_282492_232445_9029")
                .setAdvanceMode(AdvanceMode.MANUAL)
                .setShuffleMode(getShuffleMode())
                .setRepeatMode(RepeatMode.OFF)
                .setDetailActivity("com.mivorio.dev232445.app282492.Podcast9029_Episode")
                .build();
        // If the builder returns null, a toast is shown and the list is refreshed with whatever
        // playlist is already held.
        if (tempPlaylist != null) {
            Podcast9029_PlaylistManager.setCurrentPlaylist(tempPlaylist);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9029_track_files);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9029_track_titles);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9029_track_descriptions);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9029_track_types);
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9029_playlist.json");
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgress();
        } else {
            Toast.makeText(Podcast9029.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }

    }

    /**
     * Takes the shuffle mode from the playlist first, then from the bound service, and falls back
     * to SEQUENTIAL when neither exists.
     */
    final ShuffleMode getShuffleMode() {
        ShuffleMode shuffleMode = null;
        if (shuffleMode == null) {
            shuffleMode = playlist != null ? playlist.getShuffleMode() : (audioService != null ? audioService.getShuffleMode() : ShuffleMode.SEQUENTIAL);
        }
        return shuffleMode;
    }

    /**
     * Writes the first visible row, its top offset, and, when a playlist exists, the playback
     * state name and current index. updateList, restoreListPosition and restoreCurrentTrack read
     * these keys, and it runs on every pause and before a refresh.
     */
    private void saveListState() {
        int firstVisibleItemIndex = getListView().getFirstVisiblePosition();
        View firstVisibleItemView = getListView().getChildAt(0);
        // An empty list has no child at position 0, so the offset defaults to 0.
        int firstVisibleItemTop = firstVisibleItemView == null ? 0 : firstVisibleItemView.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisibleItemIndex);
                editor.putInt("listTop", firstVisibleItemTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * True only when the service is bound and holds this activity's playlist. The service receiver
     * ignores every broadcast when this is false, so broadcasts about another podcast's playback
     * do not touch this screen.
     */
    final boolean isPlayingFromPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Picks share text in this order. While the service has something playing, it uses its
     * now-playing text plus the current item's URI. Otherwise it uses the described current
     * playlist item. If both come out empty, it falls back to the app title. The result is a
     * plain-text ACTION_SEND intent.
     */
    private Intent buildShareIntent() {
        String currentTrackDescription = "";
        if (audioService != null && audioService.hasNowPlaying()) {
            String currentTrackTitle = audioService.getNowPlayingText();
            // The no_track placeholder is skipped, so a share never says someone is listening to
            // no track.
            if (currentTrackTitle != null && currentTrackTitle.length() > 0 && !currentTrackTitle.equals(getString(R.string.no_track))) {
                currentTrackDescription = getString(R.string.listening_to, currentTrackTitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (currentTrackDescription.length() > 0) {
                    currentTrackDescription += " ";
                }
                currentTrackDescription += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            currentTrackDescription = describeTrack(playlist.getCurrentItem());
        }
        if (currentTrackDescription.length() == 0) {
            currentTrackDescription = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, currentTrackDescription);
        return intent;
    }

    /**
     * Puts an indeterminate progress view in place of the refresh icon. If the menu has not been
     * created yet, it only records the request, which onCreateOptionsMenu carries out.
     */
    private void showProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(com.mivorio.dev232445.app282492.R.layout.actionbar_indeterminate_progress);
            showProgressWhenReady = false;
        } else {
            showProgressWhenReady = true;
        }
    }

    /**
     * Restores the refresh icon and drops any deferred spinner request, so a menu built later does
     * not show stale progress.
     */
    final void hideProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        showProgressWhenReady = false;
    }

    /**
     * Starts a fresh sync task each time the cache reports this podcast's file loaded; the
     * previous reference is overwritten, not cancelled.
     */
    void startCacheSync() {
        cacheSyncTask = new CacheSyncTask2(this);
        if (cacheSyncTask != null) {
            cacheSyncTask.execute(new Void[0]);
        }
    }

    // The cache service went away: stop syncing with it and drop the handle
    void clearCacheHandle() {
        // The task is cancelled with interruption and dropped before the service handle, so it
        // does not keep working against an unbound cache.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        audioCacheService = null;
    }

    // Shows the playing track's time, blinking while paused
    void updatePlaybackControls() {
        // The time shows only while the service is active on this playlist. When paused, the
        // blinker is started and the method returns, leaving the view's visibility to it. In every
        // other case the blinker is stopped and the view set visible.
        if (isPlayingFromPlaylist() && !audioService.isStopped()) {
            setCurrentTimeText(formatTime(audioService.getPosition()));
            if (audioService.isPaused()) {
                timeBlinker.start();
                return;
            }
        }
        timeBlinker.stop();
        if (currentTimeView != null) {
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    void updateNowPlayingText() {
        // Only text from this playlist's playback reaches the title view; while another playlist
        // plays, the current text stays.
        if (isPlayingFromPlaylist() && audioService.hasNowPlaying()) {
            setStatusText(audioService.getNowPlayingText());
        }
    }

    // First bind after a fresh start: back to the track and list position saveListState() kept
    void restoreCurrentTrack() {
        // The default of -1 fails isValidIndex, so nothing changes when no track was saved. This
        // needs a non-null playlist. It does not move the selection while the service is actively
        // playing this playlist.
        int currentTrack = getPreferences(MODE_PRIVATE).getInt("currentTrack", -1);
        if (playlist.isValidIndex(currentTrack) && (!isPlayingFromPlaylist() || audioService.isStopped())) {
            playlist.setCurrentIndex(currentTrack);
        }
    }

    /**
     * Uses the same keys as updateList, with 0 for a missing value, which scrolls to the top.
     */
    void restoreListPosition() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
    }

    // New track info: the dialog starts at the top
    void prepareTrackInfo() {
        trackInfoScrollY = 0;
    }

    // The track info request is over
    void resetTrackInfoRequest() {
        trackInfoLoader = null;
        trackInfoItem = null;
    }

    /**
     * Hands the playlist to the manager through its static slot and asks it to write the same JSON
     * file that loadPlaylist reads; completion is broadcast as PLAYLIST_SAVED.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.SAVE", null, this, Podcast9029_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9029_playlist.json");
        Podcast9029_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Binds to the audio service once, guarded by both flags so repeated onStart calls or a
     * download autoplay do not stack bindings. The bind intent asks for player type 2, the same
     * value the play intents carry.
     */
    final void startAudioService() {
        if (!audioServiceBound && !audioServiceBinding) {
            audioServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper is notified before the default back handling finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport and indicator buttons. Play, pause and stop always go to the service
     * when it is bound. Previous and next go to the service only while it plays this playlist.
     * Shuffle and repeat change modes locally.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // With no playlist, play asks for track 0.
                    int currentTrack = playlist != null ? playlist.getCurrentIndex() : 0;
                    serviceIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", currentTrack);
                    serviceIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    startService(serviceIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // When the service is not playing this playlist, previous and next only move the
                // playlist's selection and redraw the list; nothing starts playing.
                if (isPlayingFromPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(Podcast9029.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingFromPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(Podcast9029.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }  else if (id == R.id.indicator_shuffle_box) {
                // Toggles between SEQUENTIAL and SHUFFLE based on getShuffleMode. With no playlist
                // the new mode is dropped.
                ShuffleMode mode = getShuffleMode() == ShuffleMode.SEQUENTIAL ? ShuffleMode.SHUFFLE : ShuffleMode.SEQUENTIAL;
                if (playlist != null) {
                    playlist.setShuffleMode(mode);
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
                // step.
                RepeatMode oldMode = getRepeatMode();
                RepeatMode newMode = null;
                String message = null;
                switch (oldMode) {
                    case OFF:
                        newMode = RepeatMode.ONE_TRACK;
                        message = getString(R.string.repeating_current_song);
                        break;
                    case ONE_TRACK:
                        newMode = RepeatMode.ALL_TRACKS;
                        message = getString(R.string.repeating_all_songs);
                        break;
                    case ALL_TRACKS:
                        newMode = RepeatMode.OFF;
                        message = getString(R.string.repeat_is_off);
                        break;
                }
                if (newMode != null) {
                    setRepeatMode(newMode, message);
                }
            }
        }
    }

    /**
     * The menu item's id holds the list position, as added in onCreateContextMenu, and listOffset
     * turns it into a playlist index. The group id selects the action. Groups 1, 2 and 3 set a
     * ringtone, notification sound or alarm sound when their flags allow, and group 6 opens track
     * info. Unhandled groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int menuItemIndex = item.getItemId();
        if (menuItemIndex != -1) {
            int index = menuItemIndex + listOffset;
            Intent intent;
            switch (item.getGroupId()) {
                case CONTEXT_GROUP_STREAM:
                    handled = true;
                    playTrack(index);
                    break;
                // Downloads only remote, non-live items. With the cache service bound it is called
                // directly; otherwise a DOWNLOAD intent starts the service with AUTOPLAY false.
                case CONTEXT_GROUP_DOWNLOAD:
                    handled = true;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Cancelling needs a bound cache service; otherwise the choice is consumed without
                // effect.
                case CONTEXT_GROUP_CANCEL_DOWNLOAD:
                    handled = true;
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                // Like download, but with autoplay on. When the cache later broadcasts DOWNLOADED
                // or ALREADY_IN_CACHE with AUTOPLAY set, the cache receiver starts playing the
                // track.
                case CONTEXT_GROUP_DOWNLOAD_AND_PLAY:
                    handled = true;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Deletes the cached copy, calling the service directly when bound and sending a
                // DELETE intent otherwise. The cache receiver then shows a toast for deletions of
                // this playlist's items.
                case CONTEXT_GROUP_DELETE:
                    handled = true;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.delete(audioItem.getUri());
                            } else {
                                intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                case CONTEXT_GROUP_PLAY:
                    handled = true;
                    playTrack(index);
                    break;
                // Pause and stop act only when the row is the service's current track in this
                // playlist, so a stale menu cannot pause another podcast.
                case CONTEXT_GROUP_CONTROL_PAUSE:
                {
                    handled = true;
                    boolean playlistIsCurrent = audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
                    if (playlistIsCurrent && playlist.isCurrentIndex(index)) {
                        audioService.refreshPlaylist();
                        audioService.setUserInitiated(true);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                }
                case CONTEXT_GROUP_CONTROL_STOP:
                {
                    handled = true;
                    boolean playlistIsCurrent = audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
                    if (playlistIsCurrent && playlist.isCurrentIndex(index)) {
                        audioService.refreshPlaylist();
                        audioService.setUserInitiated(true);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                }
                // For the current track the service seeks to 0 and the saved position is cleared.
                // For any other track only the saved position is cleared, so the next playTrack
                // omits a resume offset greater than 0. The list is redrawn only when something
                // changed.
                case CONTEXT_GROUP_CONTROL_REWIND:
                {
                    boolean changed = false;
                    handled = true;
                    if (audioService != null && playlist != null) {
                        boolean playlistIsCurrent = audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
                        if (playlistIsCurrent && playlist.isCurrentIndex(index)) {
                            audioService.refreshPlaylist();
                            audioService.setUserInitiated(true);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
                            changed = true;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Shares the chosen row rather than the playing track, using describeTrack and
                // falling back to the app title when that text is empty.
                case CONTEXT_GROUP_SHARE:
                    handled = true;
                    if (shareItemEnabled) {
                        AudioItem audioItem;
                        intent = null;
                        if (playlist != null) {
                            audioItem = playlist.getItem(index);
                            if (audioItem != null) {
                                String currentTrackDescription = describeTrack(audioItem);
                                if (currentTrackDescription.length() == 0) {
                                    currentTrackDescription = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, activityIndex));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, currentTrackDescription);
                            } else {
                                Toast.makeText(Podcast9029.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Podcast9029.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 1:
                    handled = true;
                    if (setRingtoneEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    handled = true;
                    if (setNotificationEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    handled = true;
                    if (setAlarmEnabled) {
                        setRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                // Records the item and shows the wait dialog; onPrepareDialog for that dialog then
                // starts loading its info.
                case 6:
                    handled = true;
                    AudioItem selectedItem = null;
                    if (playlist != null) {
                        selectedItem = playlist.getItem(index);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            trackInfoItem = selectedItem;
                            showDialog(DIALOG_TRACK_INFO_WAIT);
                        }
                    }
                    break;
            }
        }
        // Returns true for any group handled above, even when nothing could be done.
        return handled ? true : super.onContextItemSelected(item);
    }

    /**
     * Restores the repeat mode and state, sets up the action bar and list, then gets the playlist
     * one of three ways: load the saved expandable playlist, build a fixed one, or wait on a
     * manager job that is already running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        // Reads the mode persisted by setRepeatMode. valueOf throws if the stored name is not a
        // RepeatMode constant.
        repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE).getString("REPEAT_MODE", repeatMode.name()));

        if (activityIndex == -1) {
            activityIndex = ActionBarHelper.getActivityIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, buttonStyles.getResourceId(this, "button_grid"));
            ActionBarHelper.applyTitle(actionBar, activityIndex);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // The frosting layer gets a fixed ARGB color over the background.
            frostingView.setBackgroundColor(0x7F333333);
        }

        // viewingAudioItem is true when the info dialog was showing or a request was pending,
        // which makes the load below ask for maxAge 0 instead of a day.
        boolean viewingAudioItem = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            viewingAudioItem = showingTrackInfo || trackInfoItem != null;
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
            showProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Only a fresh start, not a recreation, may autoplay in updateList.
        firstResume = savedInstanceState == null;

        // When the manager is idle, the track arrays decide the path. An expandable playlist is
        // loaded from its saved file, and the result comes back through the playlist receiver. A
        // fixed playlist is built here from the four arrays and shown at once, with the current
        // shuffle and repeat modes applied.
        if (!Podcast9029_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(Podcast9029.this, R.array.Podcast9029_track_types, R.array.Podcast9029_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(!showingTrackInfo && !viewingAudioItem ? DateUtils.DAY_IN_MILLIS : 0);
            } else {
                playlist = new PlaylistExpander(this)
                    .setId("Podcast9029/podcast_playlist_282492_232445_9029")
                    .addTracks(this, R.array.Podcast9029_track_files, R.array.Podcast9029_track_titles, R.array.Podcast9029_track_descriptions, R.array.Podcast9029_track_types)
                    .setAdvanceMode(AdvanceMode.MANUAL)
                    .setShuffleMode(getShuffleMode())
                    .setRepeatMode(getRepeatMode())
                    .setDetailActivity("com.mivorio.dev232445.app282492.Podcast9029_Episode")
                    .build();
                updateList(listView);
            }
        } else {
            // The manager is already loading or expanding, for example after a rotation mid-load,
            // so no second job starts; the result reaches the receiver registered in onStart.
            // Expandability is recomputed only on a fresh start, since a recreation restored it
            // from the bundle.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(Podcast9029.this, R.array.Podcast9029_track_types, R.array.Podcast9029_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Podcast9029_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        AppUpdater.check(this);

    }

    /**
     * Builds entries based on the row's state. Items that are remote, not local and not cached get
     * download, cancel, stream, pause, stop and rewind entries from cache and service state. Other
     * items get play, pause, stop, rewind and delete entries from the playlist's playback state.
     * All of these need a bound cache service. Share, when enabled, and track info are added for
     * any valid row. Each entry uses the list position as its id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (audioCacheService != null) {
                if (item != null && item.isRemote() && !item.isLocal() && !audioCacheService.isCached(item.getUri())) {
                    boolean playlistTrackIsCurrent;
                    if (downloadEnabled) {
                        String url = item.getUri();
                        boolean needToDownload = audioCacheService != null;
                        if (needToDownload) {
                            CacheState state = audioCacheService.getState(url);
                            // Download entries appear only when the URL is not queued,
                            // downloading, downloaded or playing; download-and-play is also hidden
                            // while it streams.
                            needToDownload = state != CacheState.QUEUED && state != CacheState.DOWNLOADING && state != CacheState.DOWNLOADED && state != CacheState.PLAYING;
                            if (needToDownload) {
                                if (audioCacheService.getState(item.getUri()) != CacheState.STREAMING) {
                                    menu.add(
                                            CONTEXT_GROUP_DOWNLOAD_AND_PLAY,
                                            info.position, Menu.NONE,
                                            R.string.audio_context_menu_download_and_play);
                                }
                                menu.add(
                                        CONTEXT_GROUP_DOWNLOAD,
                                        info.position, Menu.NONE,
                                        R.string.audio_context_menu_download);
                            }
                        }
                    }
                    boolean isDownloading;
                    {
                        String url = item.getUri();
                        isDownloading = audioCacheService != null && audioCacheService.getState(url) == CacheState.DOWNLOADING;
                    }
                    if (isDownloading) {
                        menu.add(
                                CONTEXT_GROUP_CANCEL_DOWNLOAD,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_cancel_download);
                    }
                    boolean needToStream;
                    {
                        String url = item.getUri();
                        needToStream = audioCacheService != null;
                        if (needToStream) {
                            CacheState state = audioCacheService.getState(url);
                            // Stream appears unless the URL is already streaming, downloading,
                            // downloaded or playing.
                            needToStream = state != CacheState.STREAMING && state != CacheState.DOWNLOADING && state != CacheState.DOWNLOADED && state != CacheState.PLAYING;
                        }
                    }
                    if (needToStream) {
                        menu.add(
                                CONTEXT_GROUP_STREAM,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_stream);
                    }
                    {
                        boolean playlistIsCurrent1 = audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
                        playlistTrackIsCurrent = playlistIsCurrent1 && playlist.isCurrentIndex(index);
                    }
                    if (playlistTrackIsCurrent && audioService.isPlaying()) {
                        menu.add(
                                CONTEXT_GROUP_CONTROL_PAUSE,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_pause);
                    }
                    if (playlistTrackIsCurrent && (audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(
                                CONTEXT_GROUP_CONTROL_STOP,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_stop);
                        // Rewind for the current track needs a service position above 0. For any
                        // other row it needs a saved cache position above 0, matching what the
                        // rewind handler clears.
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(
                                    CONTEXT_GROUP_CONTROL_REWIND,
                                    info.position, Menu.NONE,
                                    R.string.audio_context_menu_rewind);
                        }
                    } else if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
                        menu.add(
                                CONTEXT_GROUP_CONTROL_REWIND,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_rewind);
                    }
                } else {
                    boolean playlistIsCurrent = audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
                    boolean playlistTrackIsCurrent = playlistIsCurrent && playlist.isCurrentIndex(index);
                    // Example: for the current track in state Paused, play, stop and rewind (if
                    // position > 0) are offered but not pause; for a Stopped current track only
                    // play and rewind are possible.
                    PlaybackState state = playlist.getPlaybackState();
                    if (!playlistTrackIsCurrent || state != PlaybackState.Playing) {
                        menu.add(
                                CONTEXT_GROUP_PLAY,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_play);
                    }
                    if (playlistTrackIsCurrent) {
                        if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
                            menu.add(
                                    CONTEXT_GROUP_CONTROL_PAUSE,
                                    info.position, Menu.NONE,
                                    R.string.audio_context_menu_pause);
                        }
                        if (state != PlaybackState.Stopped) {
                            menu.add(
                                    CONTEXT_GROUP_CONTROL_STOP,
                                    info.position, Menu.NONE,
                                    R.string.audio_context_menu_stop);
                        }
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(
                                    CONTEXT_GROUP_CONTROL_REWIND,
                                    info.position, Menu.NONE,
                                    R.string.audio_context_menu_rewind);
                        }
                    } else if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
                        menu.add(
                                CONTEXT_GROUP_CONTROL_REWIND,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_rewind);
                    }
                    // Delete appears only for URIs the cache already holds.
                    if (item != null && audioCacheService.isCached(item.getUri())) {
                        menu.add(
                                CONTEXT_GROUP_DELETE,
                                info.position, Menu.NONE,
                                R.string.audio_context_menu_delete);
                    }
                }
            }
            if (shareItemEnabled) {
                menu.add(CONTEXT_GROUP_SHARE, info.position, Menu.NONE, R.string.audio_context_menu_share);
            }
            // Group 6 is the literal track info group handled in onContextItemSelected.
            menu.add(6, info.position, Menu.NONE, R.string.track_info_dialog_title);
        }
    }

    /**
     * Each dialog is created once per id and then reused by showDialog, so content that changes is
     * filled in by onPrepareDialog. The info dialog keeps its inflated view in trackInfoView for
     * that step. The wait dialog's cancel listener gets this activity so it can drop the pending
     * request.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;
            case DIALOG_TRACK_INFO_WAIT:
                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new ProgressCancelListener(Podcast9029.this));
                dialog = progress;
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater li = LayoutInflater.from(Podcast9029.this);
                trackInfoView = li.inflate(R.layout.audio_track_info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new PlaylistClickDismissListener(Podcast9029.this))
                        .setOnCancelListener(new PlaylistCancelDismissListener(Podcast9029.this));
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * The share item gets an action provider with the share intent only when shareActionEnabled;
     * otherwise it is removed. The refresh item is kept only when needRefreshAction, and a spinner
     * requested earlier is applied now that the item exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
                actionProvider.setShareHistoryFileName("share_history.xml");
                actionProvider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        ActionBarHelper.addCommonItems(supportMenuInflater, menu, true);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (showProgressWhenReady) {
                showProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        // That intent is built when the menu is created, so the shared text reflects the track at
        // that moment until the menu is rebuilt.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // After the lifecycle calls, a running info task is cancelled and the service and image
        // references are dropped, so nothing keeps working for or pointing at the destroyed
        // activity.
        LifecycleHelper.onDestroy(this);

        super.onDestroy();


        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        trackInfoItem = null;

        audioService = null;

        if (frostingImage != null) {
            frostingImage.setImageDrawable(null);
            frostingImage.setBackgroundDrawable(null);
            frostingImage = null;
        }

    }

    /**
     * Opens the episode screen for the tapped row. The playlist travels through the manager's
     * static slot, not the intent, and CLEAR_TOP reuses an episode screen already on the back
     * stack. Negative indexes are ignored.
     */
    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        int index = position + listOffset;
        if (index >= 0) {
            Intent intent = new Intent(Podcast9029.this, Podcast9029_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", index);
            Podcast9029_PlaylistManager.setCurrentPlaylist(playlist);
            startActivity(intent);
        }
        super.onListItemClick(listView, v, position, id);
    }

    /**
     * The shuffle cases leave handled false, so the item is also offered to
     * ActionBarHelper.handleMenuItem and the superclass. The repeat cases only count as handled
     * when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.preferences:
                intent = new Intent(this, PodcastPreferences.class);
                startActivity(intent);
                handled = true;
                break;
            case R.id.refresh:
                // List state is saved first so the reloaded list reopens at the same scroll
                // position.
                saveListState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
            {
                ShuffleMode mode = ShuffleMode.SHUFFLE;
                if (playlist != null) {
                    playlist.setShuffleMode(mode);
                }
                break;
            }
            case R.id.shuffle_mode_off:
            {
                ShuffleMode mode = ShuffleMode.SEQUENTIAL;
                if (playlist != null) {
                    playlist.setShuffleMode(mode);
                }
                break;
            }
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    // A null message updates the mode without a toast.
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
            // Opens the episode screen for the current track only while the service plays this
            // playlist and an index is selected; otherwise it shows a toast. onPrepareOptionsMenu
            // hides this item in the same cases.
            case R.id.goto_current_track:
                String failedMessage = null;
                if (playlist != null && audioService != null) {
                    boolean playlistIsCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
                    int currentTrackIndex = playlist.getCurrentIndex();
                    if (!playlistIsCurrent || currentTrackIndex == -1) {
                        failedMessage = getString(R.string.no_current_track);
                    } else {
                        intent = new Intent(this, Podcast9029_Episode.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TRACK_INDEX", currentTrackIndex);
                        Podcast9029_PlaylistManager.setCurrentPlaylist(playlist);
                        startActivity(intent);
                    }
                } else {
                    failedMessage = getString(R.string.no_current_track);
                }
                if (failedMessage != null) {
                    Toast.makeText(this, failedMessage, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
        }

        return handled ? true : ActionBarHelper.handleMenuItem(this, item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.beforePause();
        LifecycleHelper.onPause(this);

        super.onPause();

        // Get list index position and remember it
        saveListState();

        retainingInstance = false;

    }

    /**
     * For the info dialog, the title falls back to track_has_no_title. Each of artist, album,
     * year, shoutcast and description shows its heading, divider and text when non-empty and is
     * hidden with GONE otherwise. For the wait dialog it starts the loader that matches
     * trackInfoItem's track type and source.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case DIALOG_TRACK_INFO:
                if (showingTrackInfo) {
                    if (trackInfoView != null) {

                        TextView titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);
                        if (titleTextView != null) {
                            if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                                titleTextView.setText(trackInfoTitle);
                            } else {
                                titleTextView.setText(getString(R.string.track_has_no_title));
                            }
                        }

                        View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                        View artistLine = trackInfoView.findViewById(R.id.artist_line);
                        TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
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
                        } else {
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

                        View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                        View albumLine = trackInfoView.findViewById(R.id.album_line);
                        TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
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
                        } else {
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

                        View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                        View yearLine = trackInfoView.findViewById(R.id.year_line);
                        TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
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
                        } else {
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

                        View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                        View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                        TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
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
                        } else {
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

                        View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                        View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                        TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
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
                                ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                                if (scrollView != null) {
                                    // The scroll reset is posted, so it runs after the new text
                                    // has been laid out.
                                    scrollView.post(new ScrollToTopRunnable(Podcast9029.this, scrollView));
                                }
                            }
                        } else {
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
                break;
            case DIALOG_TRACK_INFO_WAIT:
                // Start loading the track info for the selected item
                AudioItem item = trackInfoItem;
                if (item != null) {
                    // Live streams are read by StreamLoadTask from the URI. Assets are opened as
                    // file descriptors for MetadataLoadTask. Other items go to FileInfoTask with
                    // their URI. Each callback gets this activity and the item.
                    if (item.getTrackType().isLiveStream()) {
                        trackInfoItem = item;
                        PodcastMetadataCallback callback = new PodcastMetadataCallback(Podcast9029.this, item);
                        StreamLoadTask streamLoadTask = new StreamLoadTask(callback);
                        trackInfoLoader = streamLoadTask;
                        streamLoadTask.execute(item.getUri());
                    } else {
                        trackInfoItem = item;
                        TrackInfoCallback4 callback = new TrackInfoCallback4(Podcast9029.this, item);
                        if (item.isAsset()) {
                            MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
                            trackInfoLoader = metadataLoadTask;
                            try {
                                String file = item.getUri();
                                String sourcePath = playlist != null ? playlist.getFolder() : null;
                                // Example: folder "audio" and URI "ep1.mp3" open the asset
                                // "audio/ep1.mp3"; an empty or null folder opens the URI as given.
                                if (sourcePath != null && !"".equals(sourcePath)) {
                                    file = sourcePath + "/" + file;
                                }
                                metadataLoadTask.execute(getAssets().openFd(file));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                trackInfoLoader = null;
                                trackInfoItem = null;
                                if (uiHandler != null) {
                                    uiHandler.post(new PlaylistTrackInfoUpdater(Podcast9029.this, item));
                                }
                            }
                        } else {
                            FileInfoTask fileInfoTask = new FileInfoTask(callback);
                            trackInfoLoader = fileInfoTask;
                            fileInfoTask.execute(item.getUri());
                        }
                    }
                } else {
                    // Without an item, for example after a recreation with no pending request, an
                    // error toast is posted.
                    if (uiHandler != null) {
                        uiHandler.post(new PlaylistTrackInfoErrorToast(Podcast9029.this));
                    }
                }
                break;
        }
    }

    /**
     * Go to current track is visible only when the service holds this playlist and it has a
     * selected index.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.goto_current_track);
        if (item != null) {
            if (playlist == null || audioService == null) {
                item.setVisible(false);
            } else {
                boolean playlistIsCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentTrackIndex = playlist.getCurrentIndex();
                item.setVisible(playlistIsCurrent && currentTrackIndex != -1);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // After the activity comes back from being stopped, the manager's stored status decides
        // the reload. EXPANDED expands again and SAVED loads the file with a day's max age. Any
        // other status leaves the current playlist as it is.
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Podcast9029_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        // Remember list position
        savedListState = state.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (savedListState != null) {
            // Applied here after onCreate and onStart have set up the list, and used only once.
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }

        LifecycleHelper.onResume(this);

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change in progress; onPause clears it.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Every key written here must match the keys onCreate and onRestoreInstanceState read. The
     * dialog's scroll offset is taken only while it is showing; otherwise the last value is kept
     * in the field but not written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Remember list position
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);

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
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", showProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds both services and registers the four receivers. Each is guarded by its flag or null
     * field, so repeated starts do not double-bind or double-register. onStop releases them all
     * and resets those guards.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onStart(this);

        ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.updateTitle(actionBar, activityIndex);

        // Connect to the audio service
        playerMode = PodcastPreferences.getPlayMode(this);
        startAudioService();

        // The cache bind follows the same bound or binding guard as the audio service.
        if (!audioCacheBound && !audioCacheBinding) {
            audioCacheBinding = true;
            Intent serviceIntent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(serviceIntent, audioCacheConnection, BIND_AUTO_CREATE);
        }

        // Set up broadcast receiver to receive notifications of audio cache events
        if (audioCacheReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // Remember the receiver so we can stop listening.
            audioCacheReceiver = new AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null) {
                registerReceiver(audioCacheReceiver, filter);
            }
        }

        // Set up broadcast receiver (regular broadcasts) to receive notifications of state changes
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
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
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * cache sync, and unbinds both services. It unregisters all four receivers and nulls them, so
     * onStart registers fresh ones. Cached views and the spinner are released last.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable && !Podcast9029_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        if (audioServiceBound || audioServiceBinding) {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            audioServiceBinding = false;
        }
        // The adapter drops its cache store before the cache service is unbound, so it stops
        // reading from a service this activity no longer holds.
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null) {
            adapter.setCacheStore(null);
        }
        if (audioCacheBound || audioCacheBinding) {
            unbindService(audioCacheConnection);
            audioCacheBound = false;
            audioCacheBinding = false;
        }

        if (audioCacheReceiver != null) {
            unregisterReceiver( audioCacheReceiver );
            audioCacheReceiver = null;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver( audioServiceReceiver );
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

        trackTitleView = null;
        seekBar = null;
        timeBlinker.stop();
        hideProgress();

        LifecycleHelper.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them, together
     * with id 0.
     */
    static final int DIALOG_TRACK_INFO_WAIT = 3;
    static final int DIALOG_TRACK_INFO = 2;

    /**
     * Context menu group ids. They must stay distinct from each other and from the literal groups
     * 1, 2, 3 and 6 in onContextItemSelected, since the group alone selects the action.
     */
    private static final int CONTEXT_GROUP_SHARE = 4;
    private static final int CONTEXT_GROUP_DOWNLOAD = 12;
    private static final int CONTEXT_GROUP_CANCEL_DOWNLOAD = 13;
    private static final int CONTEXT_GROUP_DOWNLOAD_AND_PLAY = 11;
    private static final int CONTEXT_GROUP_DELETE = 19;
    private static final int CONTEXT_GROUP_STREAM = 14;
    private static final int CONTEXT_GROUP_PLAY = 15;
    private static final int CONTEXT_GROUP_CONTROL_PAUSE = 16;
    private static final int CONTEXT_GROUP_CONTROL_STOP = 17;
    private static final int CONTEXT_GROUP_CONTROL_REWIND = 18;

    /**
     * Relays the audio service's broadcasts to the activity, and only while the service plays this
     * activity's playlist. State changes redraw the list and position changes move the seek bar
     * and time. Now-playing changes update the title and errors replace the status text.
     */
    class AudioServiceReceiver extends BroadcastReceiver {
        final Podcast9029 podcast;
        AudioServiceReceiver(Podcast9029 podcast) { this.podcast = podcast; }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean inPlaylist = podcast.isPlayingFromPlaylist();

            if (!inPlaylist) return;

            if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)) {
                // Without a seek bar, updatePlaybackControls reads the position from the service
                // instead of the broadcast.
                if (podcast.seekBar != null) {
                    int pos = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);
                    podcast.seekBar.setProgress(pos);
                    podcast.setCurrentTimeText(Podcast9029.formatTime(pos));
                } else {
                    podcast.updatePlaybackControls();
                }
            } else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                podcast.updateNowPlayingText();
            } else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)) {
                // Track changes need no handling here.
            } else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    podcast.setStatusText(errorMessage);
                }
            }
        }
    }
    /**
     * Reacts to cache service broadcasts. Status changes redraw the list, and finished or
     * already-cached downloads may autoplay. Deletions and errors show toasts, and loading this
     * podcast's cache file starts the cache sync.
     */
    class AudioCacheServiceReceiver extends BroadcastReceiver {
        final Podcast9029 podcast;
        AudioCacheServiceReceiver(Podcast9029 podcast) { this.podcast = podcast; }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) ||
                    "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
                boolean startPlayback = false;
                String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri == null || fromUri.length() <= 0)
                    return;

                // indexOf returns -1 for URIs outside this playlist, so another podcast's
                // downloads never autoplay here.
                int index = podcast.playlist != null ? podcast.playlist.indexOf(fromUri) : -1;
                if (index != -1) {
                    startPlayback = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
                }
                if (index != -1 && startPlayback) {
                    if (podcast.audioService != null) {
                        podcast.audioService.setPlaylist(podcast.playlist);
                        podcast.audioService.refreshPlaylist();
                        podcast.audioService.setCacheEnabled(Podcast9029.downloadEnabled);
                    }
                    // Playback starts by intent even when the service is unbound, and
                    // startAudioService then binds so later broadcasts find a bound service.
                    Intent audioIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY",
                            null, podcast, AudioService.class);
                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", index);
                    audioIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
                    podcast.startService(audioIntent);
                    podcast.startAudioService();
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (podcast.playlist != null) {
                        int index = podcast.playlist.indexOf(fromUri);
                        if (index != -1) {
                            Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)) {
                // Nothing to do when a download is cancelled.
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
                if (errorMessage != null && errorMessage.length() > 0) {
                    Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG).show();
                }
            } else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)) {
                String cacheName = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
                // Only this podcast's cache file starts a sync, since other lists share the same
                // broadcast action.
                if (cacheName != null && cacheName.equals("Podcast9029_cache.dat")) {
                    podcast.startCacheSync();
                    BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    /**
     * Registered for the ringtone service's success and error broadcasts; neither result changes
     * this screen.
     */
    class SetRingtoneReceiver extends BroadcastReceiver {
        final Podcast9029 podcast;
        SetRingtoneReceiver(Podcast9029 podcast) { this.podcast = podcast; }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Neither result of setting a ringtone needs handling here.
            if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }
    /**
     * Applies playlist manager results. A loaded or expanded playlist replaces the field, gets the
     * current repeat and shuffle modes, goes to the service and the list, and refreshes the menu.
     * NOT_LOADED falls back to expanding from resources.
     */
    class PlaylistManagerReceiver extends BroadcastReceiver {
        final Podcast9029 podcast;
        PlaylistManagerReceiver(Podcast9029 podcast) { this.podcast = podcast; }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Hand the new playlist to the service only if it is bound and not holding a different playlist.
                boolean autoPlay = podcast.audioService != null &&
                        (podcast.audioService.getPlaylist() == null
                                || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
                // autoPlay, repeat and shuffle are all taken before the field is replaced, so they
                // reflect the old playlist. autoPlay is true when the service had no playlist or
                // was on the same one.
                RepeatMode repeat = Podcast9029.getRepeatMode();
                ShuffleMode shuffle = podcast.getShuffleMode();
                Playlist list = Podcast9029_PlaylistManager.getCurrentPlaylist();
                if (list != null) {
                    podcast.playlist = list;
                    podcast.playlist.setRepeatMode(repeat);
                    podcast.playlist.setShuffleMode(shuffle);
                    podcast.updateServicePlaylist(podcast.playlist);
                    podcast.updateList(podcast.getListView());
                    // The loaded playlist is saved straight back, so the file carries the modes
                    // just applied.
                    podcast.savePlaylist();
                    if (autoPlay) {
                        podcast.audioService.setPlaylist(podcast.playlist);
                        podcast.audioService.refreshPlaylist();
                    }
                    podcast.updatePlaybackControls();
                    podcast.invalidateOptionsMenu();
                }
            } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                podcast.expandPlaylist();
            } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same steps as a load, but with no save, because the expand request already asked
                // the manager to save. The spinner is hidden even when no playlist came back.
                boolean autoPlay = podcast.audioService != null &&
                        (podcast.audioService.getPlaylist() == null
                                || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
                RepeatMode repeat = Podcast9029.getRepeatMode();
                ShuffleMode shuffle = podcast.getShuffleMode();
                Playlist list = Podcast9029_PlaylistManager.getCurrentPlaylist();
                if (list != null) {
                    podcast.playlist = list;
                    podcast.playlist.setRepeatMode(repeat);
                    podcast.playlist.setShuffleMode(shuffle);
                    podcast.updateServicePlaylist(podcast.playlist);
                    podcast.updateList(podcast.getListView());
                    if (autoPlay) {
                        podcast.audioService.setPlaylist(podcast.playlist);
                        podcast.audioService.refreshPlaylist();
                    }
                    podcast.invalidateOptionsMenu();
                }
                podcast.hideProgress();
            } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // Nothing to do once the playlist is saved.
            } else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.ERROR".equals(action)) {
                // The status string must name a PlaylistStatus constant, since valueOf throws
                // otherwise; only ERROR_EXPANDING stops the spinner, and other statuses are
                // ignored.
                String status = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
                if (status != null) {
                    PlaylistStatus enumStatus = PlaylistStatus.valueOf(status);
                    switch (enumStatus) {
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

}
