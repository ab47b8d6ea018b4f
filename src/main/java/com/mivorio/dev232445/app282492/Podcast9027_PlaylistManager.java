/*
 * Runs playlist jobs requested by intents (loading from a file, expanding the current playlist
 * with tracks taken from string-array resources, and saving to a file) one at a time on the
 * IntentService worker thread, and reports each outcome through broadcasts. The current playlist
 * lives in a static field that activities share through getCurrentPlaylist and setCurrentPlaylist,
 * and each successful load or expand replaces it. Every status change goes both into a volatile
 * field and into private SharedPreferences, which is how the static is...Expanding helpers see
 * progress without holding a reference to the service. An EXPAND needs a playlist already made
 * current by a LOAD or setCurrentPlaylist, and a SAVE writes whatever playlist is current. CANCEL
 * is caught in onStartCommand on the main thread, so it can flag running tasks before the queued
 * work reaches it.
 */
package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * {@link IntentService} that loads, expands and saves playlists on a separate
 * handler thread and reports the results through broadcasts.
 */
public class Podcast9027_PlaylistManager extends IntentService {
	/**
	 * Holds the file task of the latest load or save, so that onDestroy and onStartCommand on the
	 * main thread can mark it cancelled while the worker thread is using it.
	 */
	private volatile PlaylistFile playlistFile;
	/**
	 * Holds the expander of the latest EXPAND, so that the main thread can cancel it while the
	 * worker thread is building.
	 */
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Holds the last status passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED
	 * broadcast send its name, so it must be set before those broadcasts are built.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Currently loaded playlist
	private static Playlist currentPlaylist;

	/**
	 * Set only by a CANCEL in onStartCommand and never cleared in this class, so it stays true for
	 * this service instance.
	 */
	private volatile boolean cancelled;

	public Podcast9027_PlaylistManager() {
		// The name passed to super becomes the name of the IntentService worker thread.
		super("Podcast9027_PlaylistManager");
	}

	/**
	 * Static helper method that can be called by activities to retrieve the
	 * currently loaded playlist
	 * 
	 * @return Playlist return the currently loaded playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Load playlist from disk
	 * @param filename - filename containing saved playlist
	 * @param maxAgeMillis - max age of playlist before needing refresh
	 * @return Playlist loaded playlist
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		long currentTimeMillis;
		long age;
		Playlist playList = null;

		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// The time is taken before the read, so a slow read does not add to the measured
				// age.
				currentTimeMillis = System.currentTimeMillis();
				playlistFile.read(this, filename);
				// A read that was cancelled or failed without throwing ends as ERROR_LOADING with
				// a null result; the caller tells a cancel apart by checking playlistFile
				// afterwards.
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
					age = currentTimeMillis - playlistFile.timestamp;				
					// A maxAgeMillis of zero or less accepts any age. Otherwise a negative age,
					// from a timestamp later than now, counts as stale. With the one-day default
					// of 86,400,000 ms, an age of 7,200,000 gives FRESH and an age of 90,000,000
					// gives STALE.
					if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
						playList = playlistFile.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// A missing file gets its own NOT_FOUND status, so receivers of
				// PLAYLIST_NOT_LOADED can tell it apart from a read error.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();				
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playList;
	}

	/**
	 * Retrieve saved playlist status from local storage
	 * @param context - activity used to provide access to local storage
	 * @return PlaylistStatus playlist status retrieved
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		// Stays UNKNOWN when no status has been stored yet.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		// The preference file name must match the one in setStatus, or readers only ever see
		// UNKNOWN.
		SharedPreferences prefs = context.getSharedPreferences(
				"com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			// valueOf throws IllegalArgumentException for text that is not a PlaylistStatus
			// constant name, so this key must only be written with status.name(), as setStatus
			// does.
			result = PlaylistStatus.valueOf(prefs.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	
	/**
	 * Set the currently loaded playlist
	 * @param aPlaylist - playlist to set as current playlist
	 */
	static void setCurrentPlaylist(Playlist aPlaylist) {
		currentPlaylist = aPlaylist;
	}
	
	/**
	 * Save playlist to disk
	 * @param playlist - playlist to save
	 * @param filename - filename used to save playlist
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Null or empty arguments skip the write and fall through to the ERROR_SAVING path below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistFile(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.write(this, filename);
					setStatus(PlaylistStatus.SAVED);

					Intent broadcast = new Intent();
					broadcast
							.setAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast
							.addCategory(Intent.CATEGORY_DEFAULT)
							.putExtra(
									"com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
									filename);
					sendBroadcast(broadcast);
					// Returning here skips the error report below, which is reached only by
					// invalid arguments or by an IOException from write.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		// The filename may be null here, in which case broadcastError leaves out the FILENAME
		// extra.
		broadcastError(filename, null);
	}

	/**
	 * Save playlist manager status to local storage
	 * @param status - status to save
	 */
	private void setStatus(PlaylistStatus status) {
		// The field is updated first, so broadcasts built right after this call carry the new
		// status.
		this.status = status;

		SharedPreferences prefs = getSharedPreferences(
				"com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putString("STATUS", status.name());
				// commit writes synchronously on the worker thread, so the stored status is
				// already updated before the broadcast that follows is sent.
				ed.commit();
			}
		}
	}

	/**
	 * Broadcast error message after encountering problem
	 * @param filename - filename used when reporting the problem
	 * @param playlistId - playlistId used when reporting the problem
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast
				.setAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.ERROR");
		// The STATUS extra is always present and comes from the field, so each caller sets the
		// matching error status just before calling this.
		broadcast.addCategory(Intent.CATEGORY_DEFAULT).putExtra(
				"com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS",
				status.name());
		if (filename != null) {
			broadcast
					.putExtra(
							"com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
							filename);
		}
		if (playlistId != null) {
			broadcast
					.putExtra(
							"com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID",
							playlistId);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * Class static convenience method
	 * 
	 * @param context
	 *            the activity containing the playlist manager
	 * @return boolean is playlist being expanded
	 */
	static boolean isExpanding(ContextWrapper context) {

		// Reads the stored status rather than the field, so any context of the app can call it;
		// the answer is whatever status was last committed.
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Class static convenience method
	 * 
	 * @param context
	 *            the activity containing the playlist manager
	 * @return boolean is playlist being loaded or expanded
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Class static convenience method
	 * 
	 * @param context
	 *            the activity containing the playlist manager
	 * @return boolean is playlist being saved or expanded
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// While SAVING, the file task is left to run, so a write is not cut short. A load task is
		// flagged by setting its state directly.
		if (status != PlaylistStatus.SAVING) {
			if (playlistFile != null
					&& (playlistFile.isPending() || playlistFile.isRunning())) {
				playlistFile.state = TaskState.CANCELLED;
			}
		}

		// The expander is cancelled whatever the status is, including during a save that follows
		// an expansion.
		if (playlistExpander != null
				&& (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// IntentService calls this on its worker thread for one intent at a time in arrival order,
		// so LOAD, EXPAND and SAVE never run at the same time as each other.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.LOAD"
					.equals(action)) {
				// LOADING is stored before the filename is checked, so isLoadingOrExpanding
				// reports true from the start of the job.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent
						.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
				// The default maximum age is 24*60*60*1000 = 86,400,000 ms, one day.
				long maxAgeMillis = intent
						.getLongExtra(
								"com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS",
								24 * 60 * 60 * 1000);
				if (filename != null && !"".equals(filename)) {
					Playlist loadedPlaylist = loadPlaylist(filename,
							maxAgeMillis);
					// Cancellation is checked after the load and takes priority over the result,
					// so even a successfully read playlist is discarded and reported as
					// CANCELLED_LOADING.
					if (cancelled
							|| (playlistFile != null && playlistFile
									.isCancelled())
							|| (playlistExpander != null && playlistExpander
									.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (loadedPlaylist != null) {
						if (loadedPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast
									.setAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before the broadcast is sent, so
							// receivers calling getCurrentPlaylist get the new one.
							currentPlaylist = loadedPlaylist;							
							broadcast
									.putExtra(
											"com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
											filename);
							sendBroadcast(broadcast);
						}
					} else {
						// Reached with no cancel and no playlist. The STATUS extra carries STALE,
						// NOT_FOUND or ERROR_LOADING, as left by loadPlaylist.
						Intent broadcast = new Intent();
						broadcast
								.setAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast
								.addCategory(Intent.CATEGORY_DEFAULT)
								.putExtra(
										"com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS",
										status.name())
								.putExtra(
										"com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the static current playlist. With none set, the job ends as
				// ERROR_EXPANDING with no ids in the broadcast.
				Playlist playlist = currentPlaylist;
				String playlistId = null;
				// Each resource id defaults to 0, and getStringArray with id 0 throws
				// Resources.NotFoundException, so all four extras must be supplied.
				int filesResId = 0;
				int titlesResId = 0;
				int descriptionsResId = 0;
				int trackTypesResId = 0;
				String filename;
				boolean saveAfterExpanding = false;
				Playlist expandedPlaylist = null;
				if (playlist != null) {
					playlistId = playlist.getId();
					filesResId = intent
							.getIntExtra(
									"com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID",
									0);
					titlesResId = intent
							.getIntExtra(
									"com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID",
									0);
					descriptionsResId = intent
							.getIntExtra(
									"com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					trackTypesResId = intent
							.getIntExtra(
									"com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					filename = intent
							.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
					// SAVE_AFTER_EXPANDING is read only when a non-empty filename is supplied;
					// otherwise no save follows.
					if (filename != null && !"".equals(filename)) {
						saveAfterExpanding = intent
								.getBooleanExtra(
										"com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
										false);
					}
					// A CANCEL that arrived before this point stops the job here, before any
					// resource is read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} else if (playlist != null) {
						Resources res = this.getResources();
						expandedPlaylist = null;
						if (res != null) {
							playlistExpander = new PlaylistExpander(
									playlist.getId(), playlist.getTitle());
							playlistExpander.setDetailActivity(playlist.getActivityClassName());
							if (playlistExpander != null) {
								String[] fileNames = res
										.getStringArray(filesResId);
								String[] titles = res
										.getStringArray(titlesResId);
								String[] descriptions = res
										.getStringArray(descriptionsResId);
								String[] trackTypes = res
										.getStringArray(trackTypesResId);
								// The builder copies the tracks, repeat mode, shuffle mode and
								// current index from the current playlist, then adds the tracks
								// named by the four resource arrays.
								expandedPlaylist = playlistExpander.setTracks(playlist.getTracks())
										                           .setRepeatMode(playlist.getRepeatMode())
										                           .setShuffleMode(playlist.getShuffleMode())
										                           .setCurrentTrackIndex(playlist.getCurrentIndex())
										                           .addTracks(fileNames, 
										                              titles, 
										                              descriptions, 
										                              trackTypes)
									                               .build();
							}
						}
					}
					
					// A cancel flagged while the expander was building takes priority over any
					// result, as in the load path.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent broadcast = new Intent();
							broadcast
									.setAction("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before the broadcast is sent, so
							// receivers read the expanded version.
							currentPlaylist = expandedPlaylist;
							broadcast
									.putExtra(
											"com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID",
											expandedPlaylist.getId());
							sendBroadcast(broadcast);
						}
						if (saveAfterExpanding) {
							// The save runs after the EXPANDED broadcast, so receivers get
							// PLAYLIST_EXPANDED before PLAYLIST_SAVED or an error, and the status
							// then moves on to SAVING and SAVED.
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.SAVE"
					.equals(action)) {
				// With no current playlist or an empty filename, savePlaylist skips the write and
				// reports ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent
						.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.CANCEL"
					.equals(action)) {
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued, so a CANCEL reaches
		// a running job at once instead of waiting behind it.
		if (intent != null
				&& "com.mivorio.dev232445.app282492.Podcast9027.PlaylistManager.action.CANCEL"
						.equals(intent.getAction())) {
			cancelled = true;
			if (playlistFile != null) {
				playlistFile.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			// stopSelf asks the service to stop, which leads to onDestroy cancelling any task
			// still pending or running.
			stopSelf();
		}
		// Every intent, CANCEL included, is still passed to super, which queues it for
		// onHandleIntent; there the CANCEL branch does nothing.
		return super.onStartCommand(intent, flags, startId);
	}

}
