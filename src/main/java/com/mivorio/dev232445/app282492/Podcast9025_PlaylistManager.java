package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Background service to manage a playlist, loading or saving to a file or expanding the playlist.
 * Will respond to requests to load a playlist - either by loading from local file, or by
 * expanding it from its feed. An expanded playlist can also be saved to a local file.
 */
public class Podcast9025_PlaylistManager extends IntentService {
    /**
     * Shared between this service and activities through the static accessors. It is assigned only
     * on success, so a failed load or expand keeps the previous playlist.
     */
    private static Playlist currentPlaylist;    // handle to the currently loaded / expanded playlist
    private volatile PlaylistFile playlistFile;       // handle to an object that can store / load a playlist
    private volatile PlaylistExpander playlistExpander;    // handle to an object that can expand a playlist
    /**
     * Written by onStartCommand on the main thread and read by onHandleIntent on the worker
     * thread, hence volatile. Only onStartCommand sets it, and nothing here sets it back to false,
     * so it stays true for the life of this service instance.
     */
    private volatile boolean cancelled;                 // set to true on request to cancel current operation
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;    // status of current (or most recent) operation

    /**
     * Default constructor. Required.
     */
    public Podcast9025_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Podcast9025_PlaylistManager");
    }


    /**
     * Gets a handle to the current playlist that is loaded or expanded.
     * Intended to be called from inside the activity to retrieve the playlist
     * following a successful load or expand request + broadcasted PLAYLIST_LOADED
     * or PLAYLIST_EXPANDED intent.
     *
     * @return a handle to the current playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    /**
     * Load the given playlist from a file
     *
     * @param fileName      name of the file to load and parse
     * @param maxTimeSpanMs maximum allowed time span between file creation and current time in
     *                      order to load the playlist. If a saved playlist exceeds this age, it is
     *                      deemed stale, and NULL is returned. Set to 0 to specify no age limit.
     * @return the loaded playlist, or NULL on failure
     */
    private Playlist loadPlaylist(String fileName, long maxTimeSpanMs) {
        Playlist result = null;

        playlistFile = new PlaylistFile();
        if (playlistFile != null) {
            try {
                // The time is taken before the read, so the time spent reading does not add to the
                // file's age.
                long currentTime = System.currentTimeMillis();

                playlistFile.read(this, fileName);
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    long timeSpan = currentTime - playlistFile.timestamp;
                    // A negative span, meaning the file timestamp is later than now, also counts
                    // as stale. With the default limit of 86,400,000 ms, a file saved 25 hours ago
                    // (90,000,000 ms) is STALE and the result is null. A limit of 0 or less skips
                    // the age check.
                    if ((maxTimeSpanMs > 0) && ((timeSpan < 0) || (timeSpan > maxTimeSpanMs))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }

            } catch (FileNotFoundException e) {
                // This catch must stay before IOException because FileNotFoundException is a
                // subclass. Otherwise a missing file would be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }


    /**
     * Return the current status from the shared preferences.
     * Called by other objects that need to know whether the playlist manager
     * is expanding, loading or saving and must wait until some operation has completed.
     *
     * @param context a handle to any valid context, such as an activity
     * @return the current status
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        // The preferences name must match the one in setStatus, or readers never see the written
        // status.
        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager", MODE_PRIVATE);
        // With no STATUS key yet, the result stays UNKNOWN.
        if ((prefs != null) && prefs.contains("STATUS")) {
            String sStatusCode = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException if the stored name matches no PlaylistStatus
            // constant, for example after a constant has been renamed.
            result = PlaylistStatus.valueOf(sStatusCode);
        }
        return result;
    }


    /**
     * Set the current playlist
     *
     * @param whichPlaylist a handle to the playlist that is current - typically set when an activity
     *                      loads the playlist from a saved instance state, rather than wait until
     *                      an async load / expand request has been completed.
     */
    static void setCurrentPlaylist(Playlist whichPlaylist) {
        currentPlaylist = whichPlaylist;
    }


    /**
     * Save the given playlist to file
     *
     * @param whichPlaylist playlist to save
     * @param fileName      name of the file in which to save - expects a relative file name only,
     *                      without any folder or path.
     */
    private void savePlaylist(Playlist whichPlaylist, String fileName) {
        // A null playlist or a null or empty file name skips straight to ERROR_SAVING without
        // passing through SAVING.
        if ((whichPlaylist != null) && (fileName != null) && (!"".equals(fileName))) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistFile(whichPlaylist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.write(this,fileName);
                setStatus(PlaylistStatus.SAVED);

                // broadcast that we've saved the playlist, so that parent activities, etc, can process this data
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", fileName);
                sendBroadcast(intent);
                return;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached after invalid arguments or a failed write. A null file name leaves out the
        // FILENAME extra.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }


    /**
     * Set the current status in shared prefs
     *
     * @param newStatus new status settings
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The in-memory copy is kept for broadcasts, and the preferences copy lets other
        // components poll through readStatus.
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so readStatus called right after sees the new
                // value. It blocks, which is acceptable on the worker thread.
                editor.commit();
            }
        }
    }


    /**
     * Broadcast an error message from the playlist manager when a job fails
     *
     * @param fileName file name load/save operation that failed or NULL if not relevant
     * @param podcast  ID of the playlist concerned or NULL if not relevant
     */
    private void broadcastError(String fileName, String podcast) {
        // send the error message
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // pass the current status code and file name (if any)
        intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null) {
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", fileName);
        }
        if (podcast != null) {
            intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", podcast);
        }
        sendBroadcast(intent);
    }


    /**
     * Return a boolean indicating if the playlist manager is currently expanding a feed.
     *
     * @param context a handle to any valid context, such as an activity
     * @return TRUE if expanding
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }


    /**
     * Return a boolean indicating if the playlist manager is currently loading a playlist or
     * expanding a feed to a playlist.
     *
     * @param context a handle to any valid context, such as an activity
     * @return TRUE if loading
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus currentStatus = readStatus(context);
        return ((currentStatus == PlaylistStatus.LOADING) || (currentStatus == PlaylistStatus.EXPANDING));
    }


    /**
     * Returns a boolean indicating if the playlist manager is currently saving a playlist to file
     * or expanding a feed.
     *
     * @param context a handle to any valid context, such as an activity
     * @return TRUE if saving
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus currentStatus = readStatus(context);
        return ((currentStatus == PlaylistStatus.SAVING) || currentStatus == PlaylistStatus.EXPANDING);
    }


    /**
     * Allows the service to set itself up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Clean up after Destroy - cancel any running load or expand operation
     */
    @Override
    public void onDestroy() {

        // mark the parser as cancelled so that any multithreaded parsing is stopped,
        // and the thread will end
        if (status != PlaylistStatus.SAVING) {
            // A save in progress is not cancelled, so the write can finish.
            if ((playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;

            }
        }
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }


    /**
     * Process load, expand and save requests.
     * Will be automatically initiated when calling methods
     *
     * @param intent expects specific actions as shown below, along with any required details
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            // work out what we want to do, and call the relevant method
            String action = intent.getAction();

            if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                // Check the file name in the extras first, to make sure we have a valid file
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                // Without this extra, playlists older than one day are treated as stale.
                long maxTimeSpanMs = intent.getLongExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

                if ((fileName != null) && (!"".equals(fileName))) {

                    // Load the playlist into currentPlaylist
                    Playlist newPlaylist = loadPlaylist(fileName, maxTimeSpanMs);

                    // A cancel request at any point means the load is not treated as successful,
                    // even if a playlist was read. It then ends as CANCELLED_LOADING with an ERROR
                    // broadcast, not PLAYLIST_NOT_LOADED.
                    boolean loadSuccessful = !cancelled && (playlistFile == null || !playlistFile.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled());

                    if (loadSuccessful) {
                        if (newPlaylist != null) {

                            // Send a broadcast indicating success
                            if (newPlaylist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                                // The playlist is published before the broadcast, so a receiver
                                // that calls getCurrentPlaylist sees the new playlist.
                                currentPlaylist = newPlaylist;
                                broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcast);
                            }

                        } else {
                            // Send a broadcast indicating load failure
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries the reason loadPlaylist recorded: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }

            } else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.EXPAND".equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);
                // Takes a snapshot so that a setCurrentPlaylist call from another thread during
                // expansion does not change which playlist is expanded.
                Playlist existingPlaylist = currentPlaylist;
                Playlist newPlaylist = null;
                String podcast = null;

                if (existingPlaylist != null) {
                    // get the ID of the podcast feed that we are expanding
                    podcast = existingPlaylist.getId();

                    // get the resource IDs of an array of strings defining likely element names to
                    // match file URI, title, description and track type
                    int resIDFiles = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", 0);
                    int resIDTitles = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int resIDDescriptions = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int resIDTrackTypes = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                    // Saving happens only when a non-empty file name is given and the flag is set
                    // explicitly.
                    boolean saveAfterExpanding = ((fileName != null) && (!"".equals(fileName)) && intent.getBooleanExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    // expand the playlist that is current at time of saving
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, existingPlaylist.getId());
                        return;

                    } else if (existingPlaylist != null) {
                        Resources res = this.getResources();
                        if (res != null) {
                            playlistExpander = new PlaylistExpander(existingPlaylist.getId(), existingPlaylist.getTitle());
                            playlistExpander.setDetailActivity(existingPlaylist.getActivityClassName());

                            if (playlistExpander != null) {
                                String[] likelyFiles = res.getStringArray(resIDFiles);
                                String[] likelyTitles = res.getStringArray(resIDTitles);
                                String[] likelyDescriptions = res.getStringArray(resIDDescriptions);
                                String[] likelyTrackTypes = res.getStringArray(resIDTrackTypes);

                                newPlaylist = playlistExpander.setTitle(existingPlaylist.getTitle())
                                        .setAuthor(existingPlaylist.getAuthor())
                                        .setImageUrl(existingPlaylist.getImageUrl())
                                        .setDescription(existingPlaylist.getDescription())
                                        .addTracks(likelyFiles, likelyTitles, likelyDescriptions, likelyTrackTypes)
                                        .build();
                            }
                        }
                    }

                    // check for success or failure
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, podcast);

                    } else {

                        if (newPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                        } else {
                            // ERROR broadcasts carry the status name, so the status must be set
                            // before broadcastError.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, podcast);
                        }

                        // broadcast on success
                        if (newPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // The playlist is published before the broadcast, so receivers of
                            // PLAYLIST_EXPANDED can fetch it at once.
                            currentPlaylist = newPlaylist;
                            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
                            sendBroadcast(broadcast);
                        }

                        // now save if needed
                        if (newPlaylist != null && saveAfterExpanding) {
                            // savePlaylist moves the status on to SAVING and then to SAVED or
                            // ERROR_SAVING, so the final status after an expand with save reflects
                            // the save.
                            savePlaylist(newPlaylist, fileName);
                        }
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, podcast);
                }

            } else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.SAVE".equals(action)) {

                // Set here as well as in savePlaylist, so SAVING is already visible before the
                // file name is checked. A null currentPlaylist ends as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String fileName = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                // overwrite the current file
                savePlaylist(currentPlaylist, fileName);

            } else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.CANCEL".equals(action)) {

                // cancellation is handled in onStartCommand

            }
        }
    }


    /**
     * Handle start command and if the command to start is CANCEL, remember this to
     * allow multi-threaded playlist loaders to terminate faster.
     *
     * @param intent  startup intent
     * @param flags   start flags
     * @param startId start request ID
     * @return a flag passed up from the parent class
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread before the intent is queued, so a CANCEL reaches a job that is
        // already running on the worker thread instead of waiting behind it.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.CANCEL".equals(action)) {

                // if request to cancel, then set the status to cancelled
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stops the service once the cancel flags are set; onDestroy then cancels whatever
                // is still pending or running.
                stopSelf();
            }
        }

        // The parent queues every intent for onHandleIntent, including CANCEL, which does nothing
        // once it gets there.
        return super.onStartCommand(intent, flags, startId);
    }


}
