/*
 * Runs playlist work on a background worker thread: it loads a playlist from a file, expands the
 * current playlist with tracks from string-array resources, and saves a playlist to a file. The
 * one shared playlist lives in a static field. Each step records a status through setStatus, which
 * also stores it in private shared preferences, so the static helpers can check progress from any
 * context. Results go out as broadcasts in the DEFAULT category, and most failures send one error
 * broadcast that carries the status name. A CANCEL intent is handled in onStartCommand on the main
 * thread. It flags the service and the running file or expander, and the worker's checks after
 * each step then report a cancelled status.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast9028_PlaylistManager extends IntentService {
    /**
     * Static, so the playlist outlives a single service instance. Successful LOAD and EXPAND
     * replace it, while EXPAND and SAVE read it, so either one run before any playlist is set ends
     * in ERROR_EXPANDING or ERROR_SAVING.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written by onStartCommand on the main thread and read by the worker thread, hence volatile.
     * Nothing here resets it, so later intents handled by the same instance also see it set.
     */
    private volatile boolean cancelled;
    /**
     * Kept in a field so onStartCommand and onDestroy can cancel the expansion from another thread
     * while build runs.
     */
    private volatile PlaylistExpander playlistExpander;
    /**
     * Refers to whichever load or save ran last, so a cancel reaches the file task currently in
     * progress.
     */
    private volatile PlaylistFile playlistFile;
    /**
     * In-memory copy of the last status, used in broadcast extras and by onDestroy; readStatus
     * reads the stored copy instead.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Podcast9028_PlaylistManager() {
        super("Podcast9028_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise the stored enum name is turned
     * back into the constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager", MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * These helpers see the latest setStatus from any instance, so once a load ends in
     * ERROR_LOADING this returns false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * The field is set before the preferences write, and commit writes synchronously on the
     * calling thread, so a readStatus after this returns the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Receivers tell which step failed from the status extra; filename and playlist id are added
     * only when not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory("android.intent.category.DEFAULT");
        broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcast);
    }

    /**
     * Gives back a playlist only when the read succeeds and the file is fresh; every other path
     * sets a status and returns null, and the caller uses that status to explain the null.
     */
    private Playlist loadPlaylist(String playlistFilename, long maxAge) {
        Playlist playlist = null;
        this.playlistFile = new PlaylistFile();
        if (this.playlistFile != null) {
            try {
                // Taken before the read, so the time spent reading does not add to the file's age.
                long now = System.currentTimeMillis();
                this.playlistFile.read(this, playlistFilename);
                if (this.playlistFile.isCancelled() || this.playlistFile.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    return null;
                }
                // Example: with maxAge of one day (86,400,000 ms), a timestamp 90,000,000 ms old
                // gives STALE, and one 1,000 ms ahead of now gives age -1,000, also STALE.
                long age = now - this.playlistFile.timestamp;
                // With a positive maximum age, a file that is too old or dated in the future is stale
                if (maxAge > 0 && (age < 0 || age > maxAge)) {
                    setStatus(PlaylistStatus.STALE);
                } else {
                    playlist = this.playlistFile.toPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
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

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.LOAD".equals(action)) {
                // Set first so isLoadingOrExpanding reports true while the file is being read.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                // Without the extra, files older than one day count as stale; passing 0 or less
                // accepts a file of any age.
                long maxAge = intent.getLongExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                // A null or empty filename fails before any file access, and the error broadcast
                // then carries no filename.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Cancellation is checked after the read: the service flag, the file's cancelled
                // state, or a cancelled expander left from an earlier EXPAND leads to
                // CANCELLED_LOADING, replacing the status loadPlaylist set.
                if (!this.cancelled && (this.playlistFile == null || !this.playlistFile.isCancelled())) {
                    if (!(this.playlistExpander != null && this.playlistExpander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory("android.intent.category.DEFAULT");
                                // Replaced before the broadcast so receivers calling
                                // getCurrentPlaylist see the new playlist.
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(broadcast);
                                return;
                            }
                            return;
                        }
                        // A null result here means NOT_FOUND, STALE or ERROR_LOADING, and the
                        // status extra tells receivers which one.
                        Intent broadcast = new Intent();
                        broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcast.addCategory("android.intent.category.DEFAULT");
                        broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", this.status.name());
                        broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcast);
                        return;
                    }
                }
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            } else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.EXPAND".equals(action)) {
                // Set first so isExpanding and isLoadingOrExpanding report true while the
                // resources are read.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist inputPlaylist = currentPlaylist;
                Playlist outputPlaylist = null;
                if (inputPlaylist != null) {
                    String playlistId = inputPlaylist.getId();
                    // The four extras are resource ids of string arrays that are read further down
                    // on this worker thread.
                    int filesResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String outputFilename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                    // Saving after expansion needs both a non-empty filename and the
                    // SAVE_AFTER_EXPANDING flag; if either is missing, the playlist is only
                    // expanded.
                    boolean savePlaylist = false;
                    if (outputFilename != null && !"".equals(outputFilename) && intent.getBooleanExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                        savePlaylist = true;
                    }
                    // Checked before building, so a CANCEL that arrived while this intent was
                    // queued skips the resource reads.
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, inputPlaylist.getId());
                        return;
                    } else if (inputPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // A new expander per request takes id, title and detail activity from
                            // the input playlist. The chained setters copy description, author,
                            // image URL and link, then the tracks are added and build produces the
                            // output playlist.
                            this.playlistExpander = new PlaylistExpander(inputPlaylist.getId(), inputPlaylist.getTitle());
                            this.playlistExpander.setDetailActivity(inputPlaylist.getActivityClassName());
                            if (this.playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] types = resources.getStringArray(typesResId);
                                outputPlaylist = this.playlistExpander.setDescription(inputPlaylist.getDescription()).setAuthor(inputPlaylist.getAuthor()).setImageUrl(inputPlaylist.getImageUrl()).setLink(inputPlaylist.getLink()).addTracks(files, titles, descriptions, types).build();
                            }
                        }
                    }
                    // The expander's cancelled state is checked before the result, so a cancel
                    // during build reports CANCELLED_EXPANDING even if build returned a playlist.
                    if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else if (outputPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (outputPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory("android.intent.category.DEFAULT");
                            // Replaced before the broadcast so receivers reading the current
                            // playlist get the expanded one.
                            currentPlaylist = outputPlaylist;
                            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", outputPlaylist.getId());
                            sendBroadcast(broadcast);
                        }
                        // Saving runs after the EXPANDED broadcast on the same thread, and moves
                        // the status on through SAVING to SAVED or ERROR_SAVING.
                        if (savePlaylist) {
                            savePlaylist(outputPlaylist, outputFilename);
                            return;
                        }
                        return;
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                }
                // Reached when there was no current playlist to expand, so no playlist id can be
                // reported.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            } else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null or empty filename, or no current playlist, ends in ERROR_SAVING inside
                // savePlaylist.
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME"));
                return;
            } else {
                "com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.CANCEL".equals(action);
                return;
            }
        }
    }

    /**
     * Sets SAVING again so the save also shows through isSavingOrExpanding when called from the
     * expand path; while the status is SAVING, onDestroy leaves the file task alone.
     */
    private void savePlaylist(Playlist plist, String file) {
        if (plist == null || file == null || "".equals(file)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(file, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        this.playlistFile = new PlaylistFile(plist);
        if (this.playlistFile != null) {
            try {
                this.playlistFile.write(this, file);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory("android.intent.category.DEFAULT");
                broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", file);
                sendBroadcast(broadcast);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(file, null);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            this.cancelled = true;
            if (this.playlistFile != null) {
                // The file task is cancelled by setting its state directly, the expander through
                // cancel(); the worker notices both through isCancelled.
                this.playlistFile.state = TaskState.CANCELLED;
            }
            if (this.playlistExpander != null) {
                this.playlistExpander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A file task still pending or running is cancelled on destroy unless the status is
        // SAVING; the expander is cancelled under the same pending-or-running test with no status
        // condition.
        if (this.status != PlaylistStatus.SAVING && this.playlistFile != null && (this.playlistFile.isPending() || this.playlistFile.isRunning())) {
            this.playlistFile.state = TaskState.CANCELLED;
        }
        if (this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) {
            this.playlistExpander.cancel();
        }
        super.onDestroy();
    }
}
