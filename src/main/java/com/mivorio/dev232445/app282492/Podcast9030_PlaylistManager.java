/*
 * Runs playlist work queued as intents: LOAD reads a playlist file and checks its age, EXPAND
 * builds a fuller playlist from the current one plus track data held in string-array resources,
 * and SAVE writes the current playlist to a file. Requests are handled one at a time in
 * onHandleIntent on the service's worker thread. CANCEL is acted on in onStartCommand on the main
 * thread, so it can flag a request that is still running. Every step records its status in a field
 * and in shared preferences, which lets the static query methods report progress to other
 * components. Results go out as broadcasts, and EXPAND and SAVE act on whatever the static current
 * playlist holds.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast9030_PlaylistManager extends IntentService
{
	/**
	 * Shared by every instance. It is replaced after a successful LOAD or EXPAND, or through
	 * setCurrentPlaylist, and it is read as the input to EXPAND and SAVE.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Last value passed to setStatus; broadcasts report its name as the status extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * uses this on the worker thread.
	 */
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Set by a CANCEL intent; LOAD checks it after reading and EXPAND checks it before building.
	 */
	private volatile boolean cancelled;

	public Podcast9030_PlaylistManager ()
	{
		// Names the worker thread that IntentService uses to run onHandleIntent.
		super("Podcast9030_PlaylistManager");
	}

	static Playlist getCurrentPlaylist ()
	{
		return Podcast9030_PlaylistManager.currentPlaylist;
	}

	static void setCurrentPlaylist (Playlist playlist)
	{
		Podcast9030_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Returns the playlist only when the read succeeds and the file is fresh; otherwise it returns
	 * null with status NOT_FOUND, STALE or ERROR_LOADING. With the default one-day limit, a file
	 * written 25 hours ago gives an age of 90,000,000 ms, which exceeds 86,400,000, so the result
	 * is STALE and null.
	 */
	private Playlist loadPlaylist (String filename, long maxAgeMillisec)
	{
		Playlist playlist = null;
		this.playlistFile = new PlaylistFile();
		if(this.playlistFile != null)
		{
			try
			{
				// The time is taken before reading, so the read's duration does not count toward
				// the file's age.
				long now = System.currentTimeMillis();
				this.playlistFile.read(this, filename);
				// read can return without throwing yet be cancelled or failed; both cases count as
				// a loading error.
				if(!this.playlistFile.isCancelled() && !this.playlistFile.hasFailed())
				{
					long age = now - this.playlistFile.timestamp;
					// A limit of zero or less turns off the age check. A negative age, meaning a
					// timestamp later than now, counts as stale.
					if((maxAgeMillisec <= 0) || ((age >= 0) && (age <= maxAgeMillisec)))
					{
						playlist = this.playlistFile.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}

			}
			catch(FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet. valueOf throws IllegalArgumentException
	 * if the stored name matches no PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus (ContextWrapper contextWrapper)
	{
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if((prefs != null) && prefs.contains(PREFS_KEY_STATUS))
		{
			String statusName = prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
			playlistStatus = PlaylistStatus.valueOf(statusName);
		}
		return playlistStatus;
	}

	static boolean isExpanding (ContextWrapper contextWrapper)
	{
		// Checks whether expanding a playlist
		boolean expanding = false;
		// Reads the status from preferences, so callers outside the running service can use it.
		PlaylistStatus status = readStatus(contextWrapper);
		if(status == PlaylistStatus.EXPANDING)
		{
			expanding = true;
		}
		return expanding;
	}

	static boolean isLoadingOrExpanding (ContextWrapper contextWrapper)
	{
		// Checks whether loading or expanding a playlist
		boolean loadingOrExpanding = false;
		PlaylistStatus status = readStatus(contextWrapper);
		if((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING))
		{
			loadingOrExpanding = true;
		}
		return loadingOrExpanding;
	}

	static boolean isSavingOrExpanding (ContextWrapper contextWrapper)
	{
		// Checks whether saving or expanding a playlist
		boolean savingOrExpanding = false;
		PlaylistStatus status = readStatus(contextWrapper);
		if((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING))
		{
			savingOrExpanding = true;
		}
		return savingOrExpanding;
	}

	@Override
	public void onCreate ()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy ()
	{
		// A save under way is left to finish; only a pending or running read is flagged.
		if(this.status != PlaylistStatus.SAVING)
		{
			// A save in progress is not cancelled
			if(this.playlistFile != null && (this.playlistFile.isPending() || this.playlistFile.isRunning()))
			{
				this.playlistFile.state = TaskState.CANCELLED;
			}
		}
		if(this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning()))
		{
			this.playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			String action = intent.getAction();
			// This runs before the intent is queued, so a CANCEL takes effect while an earlier
			// LOAD or EXPAND is still inside onHandleIntent.
			if(ACTION_CANCEL.equals(action))
			{
				this.cancelled = true;
				if(this.playlistFile != null)
				{
					this.playlistFile.state = TaskState.CANCELLED;
				}
				if(this.playlistExpander != null)
				{
					this.playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		// A CANCEL intent is still queued by super. It later reaches onHandleIntent, matches no
		// action there, and does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent (Intent intent)
	{
		if(intent != null)
		{
			String action = intent.getAction();
			if(ACTION_LOAD.equals(action))
			{
				// LOADING is stored first, so isLoadingOrExpanding reports true while the file is
				// read.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, the one-day default limit applies.
				long maxAgeMillisec = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_PLAYLIST_EXPIRY_MAX_AGE_MILLISECS);
				if(filename != null && !"".equals(filename))
				{
					Playlist playlist = loadPlaylist(filename, maxAgeMillisec);
					// Cancellation is checked before the result, so a cancelled load reports
					// CANCELLED_LOADING even when a playlist came back.
					if(this.cancelled
							|| (this.playlistFile != null && this.playlistFile.isCancelled())
							|| (this.playlistExpander != null && this.playlistExpander.isCancelled()))
					{
						// Loading was cancelled
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if(playlist != null)
					{
						if(playlist != null)
						{
							Intent loadedIntent = new Intent();
							loadedIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is replaced before the broadcast, so receivers
							// can fetch it with getCurrentPlaylist.
							Podcast9030_PlaylistManager.currentPlaylist = playlist;
							loadedIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(loadedIntent);
						}
					}
					else
					{
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries the status that loadPlaylist set: NOT_FOUND, STALE or
						// ERROR_LOADING.
						notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
						notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(notLoadedIntent);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if(ACTION_EXPAND.equals(action))
			{
				// EXPAND works on the playlist that a previous LOAD or setCurrentPlaylist left in
				// the static field; with none, it reports ERROR_EXPANDING.
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlistToExpand = Podcast9030_PlaylistManager.currentPlaylist;
				String playlistId = null;
				if(playlistToExpand != null)
				{
					playlistId = playlistToExpand.getId();
					int fileListResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titleListResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionListResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int fileTypeListResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					Playlist expandedPlaylist = null;
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Saving after expansion is requested only when a non-empty filename is given
					// and the extra is true.
					boolean saveAfterExpanding = filename == null || "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if(this.cancelled)
					{
						// Expander cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
						return;
					}
					else if(playlistToExpand != null)
					{
						Resources res = this.getResources();
						if(res != null)
						{
							// The expander takes the id and title of the current playlist. The
							// builder chain copies its other details and adds tracks from four
							// resource string arrays read in parallel.
							this.playlistExpander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getTitle());
							this.playlistExpander.setDetailActivity(playlistToExpand.getActivityClassName());
							if(this.playlistExpander != null)
							{
								String[] fileList = res.getStringArray(fileListResId);
								String[] titleList = res.getStringArray(titleListResId);
								String[] descriptionList = res.getStringArray(descriptionListResId);
								String[] fileTypeList = res.getStringArray(fileTypeListResId);
								expandedPlaylist = this.playlistExpander
										.setDescription(playlistToExpand.getDescription())
										.setImageUrl(playlistToExpand.getImageUrl())
										.setAuthor(playlistToExpand.getAuthor())
										.setLink(playlistToExpand.getLink())
										.addTracks(fileList, titleList, descriptionList, fileTypeList)
										.build();
							}
						}
					}
					// Cancellation is checked after the build, since a CANCEL can arrive on the
					// main thread while the build runs.
					if((this.playlistExpander != null) && this.playlistExpander.isCancelled())
					{
						// Expander cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if(expandedPlaylist != null)
					{
						// Expanded playlist
						setStatus(PlaylistStatus.EXPANDED);
						if(expandedPlaylist != null)
						{
							// Async callback
							Intent expandedIntent = new Intent();
							expandedIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist becomes current before receivers are told, so
							// getCurrentPlaylist returns it.
							Podcast9030_PlaylistManager.currentPlaylist = expandedPlaylist;
							expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(expandedIntent);
						}
						if(saveAfterExpanding)
						{
							// This moves the status on from EXPANDED to SAVING, then to SAVED or
							// ERROR_SAVING.
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else
					{
						// Error expanding
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					// Error expanding
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if(ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// Writes whatever playlist is current; a null playlist or a missing filename leads
				// to ERROR_SAVING.
				savePlaylist(Podcast9030_PlaylistManager.currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
		}
	}

	/**
	 * A null playlist or an empty filename reports ERROR_SAVING without touching any file. Status
	 * SAVING is set before writing, which keeps onDestroy from cancelling the write.
	 */
	private void savePlaylist (Playlist playlist, String filename)
	{
		if(playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			this.playlistFile = new PlaylistFile(playlist);
			try
			{
				if(this.playlistFile != null)
				{
					this.playlistFile.write(this, filename);
					// SAVED and the broadcast follow only when write returns without an
					// IOException.
					setStatus(PlaylistStatus.SAVED);
					Intent savedIntent = new Intent();
					savedIntent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
					savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					savedIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(savedIntent);
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				// Error saving
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
		else
		{
			// Error saving
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The status is kept in the field for broadcasts and committed to preferences for the static
	 * query methods. commit writes synchronously, so a reader in another component sees the new
	 * value as soon as this returns.
	 */
	private void setStatus (PlaylistStatus status)
	{
		this.status = status;
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null)
			{
				editor.putString(PREFS_KEY_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The current status name is always included; the filename and playlist id are added only when
	 * they are non-null.
	 */
	private void broadcastError (String filename, String playlistId)
	{
		Intent errorIntent = new Intent();
		errorIntent.setAction(ACTION_BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(EXTRA_STATUS, this.status.name());
		if(filename != null)
		{
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if(playlistId != null)
		{
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(errorIntent);
	}

	/**
	 * Preferences file that holds the persisted status shared by setStatus and readStatus.
	 */
	private static final String PREFS_NAME = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager";
	private static final String PREFS_KEY_STATUS = "STATUS";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. The cast makes the product a long.
	 */
	public static final long DEFAULT_PLAYLIST_EXPIRY_MAX_AGE_MILLISECS = (long)24 * 60 * 60 * 1000;

	public static final String EXTRA_FILENAME = "com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS";


	/**
	 * A constant action value to pass to the service to load a playlist. This appears in the
	 * {@link Intent} passed to the service.
	 */
	public static final String ACTION_LOAD = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.LOAD";

	/**
	 * A constant action value to pass to the service to expand a playlist. This appears in the
	 * {@link Intent} passed to the service.
	 */
	public static final String ACTION_EXPAND = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.EXPAND";

	/**
	 * A constant action value to pass to the service to cancel loading or expanding a playlist.
	 * This appears in the {@link Intent} passed to the service.
	 */
	public static final String ACTION_CANCEL = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.CANCEL";

	/**
	 * A constant action value to pass to the service to save a playlist. This appears in the
	 * {@link Intent} passed to the service.
	 */
	public static final String ACTION_SAVE = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.action.SAVE";

	/**
	 * Broadcast intent action for playlist loaded.
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/**
	 * Broadcast intent action for playlist not loaded.
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Broadcast intent action for playlist expanded.
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/**
	 * Broadcast intent action for playlist saved.
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Broadcast intent action for error occurred while managing playlist.
	 */
	public static final String ACTION_BROADCAST_ERROR = "com.mivorio.dev232445.app282492.Podcast9030.PlaylistManager.broadcast.ERROR";

}
