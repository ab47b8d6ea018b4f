/*
 * Runs playlist loading, expanding and saving as queued background work and reports each outcome
 * by broadcast. Callers send ACTION_LOAD, ACTION_EXPAND or ACTION_SAVE intents, which
 * onHandleIntent handles one at a time on the IntentService worker thread, while ACTION_CANCEL is
 * acted on in onStartCommand so it can reach a task that is already running. A load reads a
 * PlaylistFile into the static current playlist, an expand rebuilds that playlist from four
 * string-array resources through PlaylistExpander, and a save writes it back to a file. All status
 * changes go through setStatus, which also stores the status in private shared preferences so the
 * static query helpers can read it from any context.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast9026_PlaylistManager extends IntentService {
    /**
     * Handled in onStartCommand rather than onHandleIntent, so it does not wait behind queued
     * work.
     */
    final static String ACTION_CANCEL = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.CANCEL";
    // action strings
    final static String ACTION_LOAD = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.LOAD";
    final static String ACTION_EXPAND = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.EXPAND";
    final static String ACTION_SAVE = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.action.SAVE";
    // intent event id's
    final static String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Carries EXTRA_STATUS, which tells receivers whether the file was STALE, NOT_FOUND or failed
     * to load.
     */
    final static String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    final static String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    final static String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Always carries EXTRA_STATUS, and carries EXTRA_FILENAME or EXTRA_PLAYLIST_ID only when the
     * failing step had one.
     */
    final static String BROADCAST_ERROR = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager.broadcast.ERROR";
    // intent extra id's
    final static String EXTRA_STATUS = "com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS";
    /**
     * Read as a long in milliseconds; it defaults to one day, and zero or a negative value turns
     * the age check off.
     */
    final static String EXTRA_MAX_AGE_MSECS = "com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS";
    final static String EXTRA_FILENAME = "com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME";
    final static String EXTRA_PLAYLIST_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Honoured only when the same expand intent also carries a non-empty EXTRA_FILENAME.
     */
    final static String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * This extra and the three after it must each hold the ID of a string-array resource; a
     * missing extra is read as 0.
     */
    final static String EXTRA_FILES_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID";
    final static String EXTRA_TITLES_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID";
    final static String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    final static String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    private static final String SHARED_PREFS_NAME = "com.mivorio.dev232445.app282492.Podcast9026.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    /**
     * Static, so it outlives a single service instance; load and expand replace it, while expand
     * and save read it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * The fields below are volatile because onStartCommand and onDestroy run on the main thread
     * while onHandleIntent runs on the worker thread.
     */
    private volatile boolean cancelled;   // canceled notification
    private volatile PlaylistFile playlistFile; // object that handles loading and saving
    private volatile PlaylistExpander playlistExpander; // object that expands the loaded playlist with resource arrays
    /**
     * In-memory copy of the last status set; broadcastError and the not-loaded broadcast read it,
     * so callers must call setStatus first.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Podcast9026_PlaylistManager() {
        super("Podcast9026_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when the file reads cleanly and is young enough; every other
     * outcome returns null with the reason left in status.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;
        playlistFile = new PlaylistFile();
        if (playlistFile != null) {
            try {
                // Captured before the read, so the time spent reading is not counted in the file's
                // age.
                final long currentTimeMillis = System.currentTimeMillis();
                playlistFile.read(this, fileName);
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    long ageMillis = currentTimeMillis - playlistFile.timestamp;
                    // With the default 86,400,000 ms, a file stamped 172,800,000 ms ago is STALE,
                    // as is one stamped in the future (negative age); maxAgeMillis of 0 skips the
                    // check.
                    if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when the preferences cannot be opened or no status has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs == null) return status;
        if (sharedPrefs.contains(STATUS_KEY)) {
            // The stored string is always written by setStatus from name(), so it maps back to an
            // enum constant.
            status = PlaylistStatus.valueOf(sharedPrefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * On success sets SAVED and broadcasts PLAYLIST_SAVED; a null playlist, a null or empty file
     * name, or a write IOException all fall through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        // call this as long as we have a playlist and a file name
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.write(this, fileName);
                // broadcast playlist saved notification if no errors occurred
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_PLAYLIST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(intent);
                return; // we're done here, return after broadcast
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // broadcast playlist error notification
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Updates the field and persists the name; commit writes synchronously, so the new value is
     * stored before any broadcast that follows.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs == null) return;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (editor == null) return;
        editor.putString(STATUS_KEY, newStatus.name());
        editor.commit();
    }

    /**
     * Sends a generic error broadcast whose EXTRA_STATUS comes from the current status field, so
     * the specific error must be set beforehand.
     */
    private void broadcastError(String fileName, String playlistId) {
        // broadcast playlist error notification
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // add status
        intent.putExtra(EXTRA_STATUS, status.name());
        // check filename
        if (fileName != null) intent.putExtra(EXTRA_FILENAME, fileName);
        // check playlist id string
        if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    /**
     * These helpers read the persisted status rather than a service field, so they work from any
     * context without a running service.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A file task is cancelled only when not saving, so a write that is underway is left to
        // finish.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            // mark the file task as cancelled
            playlistFile.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each intent is handled to completion before the next one starts, so a load, an expand and a
     * save sent in that order run in that order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // check for actions
            boolean postExpandSave = false;
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                // get the filename, max age arguments from the intent
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MSECS, 24L * 60L * 60L * 1000L);
                if (fileName != null && !"".equals(fileName)) {
                    // load the playlist
                    Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
                    // Cancellation is checked first, so a cancel that arrived during the read wins
                    // even if a playlist was returned.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled())
                            || (playlistExpander != null && playlistExpander.isCancelled())) {
                        // broadcast playlist error notification
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (playlist != null) {
                        if (playlist == null) return;
                        // broadcast playlist loaded notification
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before broadcasting, so receivers that call getCurrentPlaylist
                        // get the new playlist.
                        currentPlaylist = playlist;
                        broadcast.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(broadcast);
                    } else {
                        // broadcast playlist not loaded notification
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(broadcast);
                    }
                } else {
                    // file name wasn't provided, so broadcast the error
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // if playlist was loaded expand it
                Playlist playlist = null;
                // Takes a local copy of the static, so the expansion works on one playlist even if
                // the static is replaced meanwhile.
                Playlist unexpandedPlaylist = currentPlaylist;
                String unexpandedId = null;
                if (unexpandedPlaylist != null) {
                    unexpandedId = unexpandedPlaylist.getId();
                    // get resource ID's for files, titles, descriptions, and track types from the intent
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Decided here, while the intent extras are at hand, and used only after a
                    // successful expansion.
                    postExpandSave = fileName != null && !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // abort operation if canceled
                    if (cancelled) {
                        // broadcast playlist error notification
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, unexpandedPlaylist.getId());
                        return;
                    } else if (unexpandedPlaylist != null) {
                        // continue with expansion if we have the necessary objects
                        Resources res = getResources();
                        if (res != null) {
                            // create expander
                            playlistExpander = new PlaylistExpander(unexpandedPlaylist.getId(), unexpandedPlaylist.getTitle());
                            playlistExpander.setDetailActivity(unexpandedPlaylist.getActivityClassName());
                            if (playlistExpander != null) {
                                // create resource arrays
                                String files[] = res.getStringArray(filesResId);
                                String titles[] = res.getStringArray(titlesResId);
                                String descriptions[] = res.getStringArray(descriptionsResId);
                                String trackTypes[] = res.getStringArray(trackTypesResId);
                                // expand
                                playlist = playlistExpander.setDescription(unexpandedPlaylist.getDescription()).setLink(unexpandedPlaylist.getLink()).setImageUrl(unexpandedPlaylist.getImageUrl()).setAuthor(unexpandedPlaylist.getAuthor()).addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // check if the operation was canceled while expanding
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // broadcast playlist error notification
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, unexpandedId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist == null) return;
                        // broadcast playlist expanded notification
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist replaces the loaded one, so a later ACTION_SAVE
                        // writes the expanded version.
                        currentPlaylist = playlist;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                        sendBroadcast(broadcast);
                        // do the save operation if requested
                        if (postExpandSave) {
                            // Runs after the expanded broadcast, so receivers get
                            // PLAYLIST_EXPANDED before PLAYLIST_SAVED or a save error.
                            savePlaylist(playlist, fileName);
                        }
                    } else {
                        // broadcast playlist error notification
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, unexpandedId);
                    }
                } else {
                    // no playlist has been loaded
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever the static holds; savePlaylist reports an error if no playlist
                // has been loaded or no file name was given.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // any cancellation is done in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as each intent arrives, before it is queued, so this flag and
        // the task cancellation reach a load or expand that is in progress.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // cancel both operations immediately
            cancelled = true;
            // mark the file task as cancelled
            if (playlistFile != null) playlistFile.state = TaskState.CANCELLED;
            // pass along the cancel notification
            if (playlistExpander != null) playlistExpander.cancel();
            // stop the service
            stopSelf();
        }
        // The superclass still queues every intent, including ACTION_CANCEL, which onHandleIntent
        // then ignores.
        return super.onStartCommand(intent, flags, startId);
    }
}
