/*
 * Runs playlist load, expand and save requests as an IntentService, so each request is handled in
 * turn on a worker thread, while cancel requests are caught earlier in onStartCommand on the main
 * thread. A LOAD reads a stored file into a Playlist and keeps it as the shared static current
 * playlist. An EXPAND rebuilds that current playlist with tracks taken from four string-array
 * resources and may then save it, and a SAVE writes the current playlist to a file. Each step
 * records its progress through setStatus, which the static readStatus helpers read back, and each
 * outcome is announced by a broadcast.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * One instance handles its queued intents one after another, so the volatile fields below are
 * written on the worker thread and read by onStartCommand and onDestroy on the main thread.
 */
public class Podcast9029_PlaylistManager extends IntentService
{
    /**
     * Holds the file task of the latest load or save and is replaced on each call. onStartCommand
     * or onDestroy marks it cancelled while it is pending or running.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a CANCEL intent. Once it is true, later loads in this instance report
     * CANCELLED_LOADING and expansions stop before building.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status, read by onDestroy and copied into error and not-loaded
     * broadcasts. It stays UNKNOWN until the first setStatus.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Static, so it outlives each service instance and is shared with callers through the static
     * accessors. LOAD and EXPAND replace it, and EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;

    public Podcast9029_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Podcast9029_PlaylistManager");
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Returns the playlist only when the file reads without failure or cancellation and is fresh
     * enough. Every other path returns null and leaves the reason in status as STALE, NOT_FOUND or
     * ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist playlist = null;

        playlistFile = new PlaylistFile();
        if (playlistFile != null)
        {
            try
            {
                long now = System.currentTimeMillis();
                playlistFile.read(this, filename);
                // A read that was cancelled or failed without throwing ends as ERROR_LOADING here.
                // onHandleIntent later tells the cancel case apart by checking the task and the
                // flag.
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed())
                {
                    // a stored playlist older than maxAgeMillis (or dated in the future) counts as stale
                    long age = now - playlistFile.timestamp;
                    // With the default maxAgeMillis of one day (86,400,000 ms) and a file stamped
                    // 25 hours earlier, age is 90,000,000 and the result is STALE. A maxAgeMillis
                    // of zero or less turns the check off.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        playlist = playlistFile.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // before the general one to record NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Static so other components can ask for the status without a service instance. It reads the
     * entry that setStatus commits and returns UNKNOWN when none is stored. A stored name that
     * matches no PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sp =
                context.getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS"))
        {
            String statusName = sp.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Reports SAVED plus a PLAYLIST_SAVED broadcast, or ERROR_SAVING plus an error broadcast. A
     * null playlist, a null or empty filename, or an IOException from the write all leave saved
     * false and take the error path.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        boolean saved = false;
        Intent broadcast;

        if (playlist != null && filename != null && !"".equals(filename))
        {
            // SAVING is set here as well because the EXPAND path reaches this method without
            // passing through the SAVE branch.
            setStatus(PlaylistStatus.SAVING);

            playlistFile = new PlaylistFile(playlist);
            if (playlistFile != null)
            {
                try
                {
                    playlistFile.write(this, filename);
                    saved = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (saved)
        {
            setStatus(PlaylistStatus.SAVED);

            broadcast = new Intent();
            broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_SAVED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcast);
        }
        else
        {
            setStatus(PlaylistStatus.ERROR_SAVING);

            broadcastError(filename, null);
        }
    }

    /**
     * Uses commit rather than apply, so the status is written before this call returns and
     * readStatus sees each step in order.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;

        SharedPreferences sp =
                getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null)
        {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null)
            {
                spe.putString("STATUS", newStatus.name());
                spe.commit();
            }
        }
    }

    /**
     * The status name comes from the field, so setStatus must run before this call for the
     * broadcast to report the right outcome. Filename and playlist id are added only when
     * non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        {
            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null)
        {
            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcast);
    }

    /**
     * These checks read the stored status rather than the field, so they work without a service
     * instance.
     */
    static boolean isExpanding(ContextWrapper context)
    {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // No file task is cancelled while saving, so a write in progress when the service is
        // destroyed can run to its end. The expander is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING)
        {
            if (playlistFile != null)
            {
                if (playlistFile.isPending() || playlistFile.isRunning())
                {
                    playlistFile.state = TaskState.CANCELLED;
                }
            }
        }
        if (playlistExpander != null)
        {
            if (playlistExpander.isPending() || playlistExpander.isRunning())
            {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Intent broadcast;

        // IntentService calls this on its worker thread for one intent at a time, so LOAD, EXPAND
        // and SAVE never overlap within one instance.
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                // The age limit defaults to one day when the extra is absent.
                final long maxAgeMillis =
                        intent.getLongExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);

                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);
                }
                else
                {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked before the result, so a cancel wins even when a
                    // playlist came back. An expander from an earlier EXPAND also counts here if
                    // it was cancelled.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    }
                    else if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The loaded playlist becomes the shared current playlist before the
                            // broadcast goes out, so receivers can fetch it through
                            // getCurrentPlaylist. The status stays FRESH.
                            currentPlaylist = playlist;
                            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                    }
                    else
                    {
                        // The status here is whatever loadPlaylist left, such as STALE or
                        // NOT_FOUND, so receivers learn why nothing was loaded.
                        broadcast = new Intent();
                        broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", status.name());
                        broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcast);
                    }
                }
            }
            else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion works on the shared current playlist, so a LOAD or setCurrentPlaylist
                // must supply one first. Without one, it ends as ERROR_EXPANDING with no id.
                Playlist playlist = currentPlaylist;
                String currentPlaylistId = null;
                if (playlist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }
                else
                {
                    currentPlaylistId = playlist.getId();

                    // Each resource id defaults to 0 when its extra is missing. The ids name
                    // string-array resources that are read in full and passed together to
                    // addTracks.
                    int fileNamesId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsId =
                            intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
                    // Saving after expansion needs both a non-empty filename and the flag, which
                    // defaults to false.
                    boolean saveAfterExpanding =
                            filename != null && !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    Playlist expandedPlaylist = null;
                    // A cancel that arrived before this point ends the expansion here, before any
                    // expander is built.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, playlist.getId());
                        return;
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            Resources res = getResources();
                            if (res != null)
                            {
                                // The id, title, detail activity, description, repeat and shuffle
                                // modes, and image URL of the current playlist are passed to the
                                // expander along with the resource tracks.
                                playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                                playlistExpander.setDetailActivity(playlist.getActivityClassName());
                                if (playlistExpander != null)
                                {
                                    String[] fileNames = res.getStringArray(fileNamesId);
                                    String[] titles = res.getStringArray(titlesId);
                                    String[] descriptions = res.getStringArray(descriptionsId);
                                    String[] trackTypes = res.getStringArray(typesId);
                                    expandedPlaylist = playlistExpander.setDescription(playlist.getDescription()).setRepeatMode(playlist.getRepeatMode())
                                            .setShuffleMode(playlist.getShuffleMode()).setImageUrl(playlist.getImageUrl())
                                            .addTracks(fileNames, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // A cancel raised by onStartCommand during the build is checked first, so any
                    // result built is dropped and reported as CANCELLED_EXPANDING.
                    if (playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, currentPlaylistId);
                    }
                    else if (expandedPlaylist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);

                        if (expandedPlaylist != null)
                        {
                            broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before its id is
                            // broadcast.
                            currentPlaylist = expandedPlaylist;
                            broadcast.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(broadcast);
                        }

                        if (saveAfterExpanding)
                        {
                            // The status then moves from EXPANDED through SAVING to SAVED or
                            // ERROR_SAVING, each end state with its own broadcast.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, currentPlaylistId);
                    }
                }
            }
            else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.SAVE".equals(action))
            {
                setStatus(PlaylistStatus.SAVING);

                final String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");

                // Saves whatever playlist is current at this moment. If that is null, the save
                // ends as ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            }
            else if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.CANCEL".equals(action))
            {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // CANCEL is acted on here on the main thread, because onHandleIntent would reach it only
        // after the running request finished.
        if (intent != null)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev232445.app282492.Podcast9029.PlaylistManager.action.CANCEL".equals(action))
            {
                cancelled = true;
                if (playlistFile != null)
                {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null)
                {
                    playlistExpander.cancel();
                }

                // Asks the system to stop this service, which leads to onDestroy and its own
                // cancellation of any task still pending or running.
                stopSelf();
            }
        }

        // Every intent, CANCEL included, is still handed to IntentService, which queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
