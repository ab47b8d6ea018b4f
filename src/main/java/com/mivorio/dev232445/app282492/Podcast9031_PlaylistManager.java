/*
 * Runs playlist work on a background worker thread: it loads a playlist from a file, expands the
 * current playlist with tracks from string-array resources, and saves a playlist to a file. The
 * result lives in a static field that other components read through getCurrentPlaylist. Each step
 * writes its progress to a private SharedPreferences "STATUS" entry, which the static readStatus
 * helpers query. onHandleIntent handles the LOAD, EXPAND and SAVE intents one at a time. CANCEL is
 * acted on in onStartCommand, so it can reach a task that is still running. Outcomes go out as
 * broadcasts, and EXPAND and SAVE need currentPlaylist to be set first, by a successful LOAD or by
 * setCurrentPlaylist.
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

public class Podcast9031_PlaylistManager extends IntentService {
	
	/**
	 * Shared by every instance and caller. A successful LOAD or EXPAND replaces it, and EXPAND and
	 * SAVE read it.
	 */
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns UNKNOWN until setStatus has written a STATUS entry. Otherwise it parses the stored
	 * enum name, so the preferences file name must match the one in setStatus.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		
		SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager", MODE_PRIVATE);
		if (preferences != null) {
			if (preferences.contains("STATUS")) {
				String statusValue = preferences.getString(
						"STATUS", 
						PlaylistStatus.UNKNOWN.name());
				result = PlaylistStatus.valueOf(statusValue);
			}
		}
		return result;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING) ||
			(status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING) ||
			(status == PlaylistStatus.EXPANDING);
	}

	static void setCurrentPlaylist(Playlist value) {
		Podcast9031_PlaylistManager.currentPlaylist = value;
	}

	/**
	 * These are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent writes them on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Nothing resets this, so once a CANCEL arrives, every later intent this instance handles sees
	 * it as true.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistExpander playlistExpander;
	
	public Podcast9031_PlaylistManager() {
		super("Podcast9031_PlaylistManager");
	}
	
	/**
	 * Returns a playlist only when the read succeeds and the file is fresh; every other outcome
	 * returns null and leaves NOT_FOUND, STALE or ERROR_LOADING in status. Example: now=10000,
	 * timestamp=4000, validity=5000 gives age 6000 > 5000, so STALE and null. A validity of 0 or
	 * less skips the age check.
	 */
	private Playlist loadPlaylist(String filename, long validityPeriodMillisecs) {
		Playlist result = null;
		
		// Kept in the field so that a CANCEL in onStartCommand can mark this read as cancelled.
		playlistFile = new PlaylistFile();
		if (playlistFile != null) {
			try {
				// Taken before the read, so the time the read takes does not count toward the
				// file's age.
				long now = System.currentTimeMillis();
				playlistFile.read(this, filename);
				// A read cancelled from onStartCommand lands in ERROR_LOADING here; onHandleIntent
				// then replaces that with CANCELLED_LOADING.
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
					long age = (now - playlistFile.timestamp);
					if ((validityPeriodMillisecs <= 0L) || (
						(age >= 0L) && (age <= validityPeriodMillisecs))) {
						result = playlistFile.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fexc) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException iexc) {
				iexc.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return result;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) ||
			(filename == null) ||
			("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			// SAVING is set before the write so that onDestroy leaves this write running.
			setStatus(PlaylistStatus.SAVING);

			playlistFile = new PlaylistFile(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.write(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					// Notify success
					Intent playlistSavedIntent = new Intent();
			    	playlistSavedIntent.setAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_SAVED");
			    	playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    	playlistSavedIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
			    	sendBroadcast(playlistSavedIntent);
				} catch (IOException exc) {
					exc.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Keeps the field and the stored copy in step. commit writes synchronously, so readStatus sees
	 * the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		SharedPreferences preferences = getSharedPreferences(
				"com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager", MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(
						"STATUS", 
						status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra comes from the current status field, so callers set the error status first.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
    	intent.setAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.ERROR");
    	intent.addCategory(Intent.CATEGORY_DEFAULT);
    	intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", status.name());
    	if (filename != null) {
    		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
    	}
    	if (playlistId != null) {
    		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    	}
    	sendBroadcast(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Runs on the main thread as each intent arrives, before it is queued. That lets CANCEL flag
	 * the in-flight read or expansion. The CANCEL intent is still passed to super, so it is queued
	 * and later reaches onHandleIntent, which ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ((intent != null) &&
			("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
			cancelled = true;
			
			if (playlistFile != null) {
				playlistFile.state = TaskState.CANCELLED;
			}
			
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// A read or expansion that is pending or running is cancelled, but the file task is left
		// alone while status is SAVING, so a save can finish.
		if ((status != PlaylistStatus.SAVING) &&
			(playlistFile != null) &&
			((playlistFile.isPending()) ||
			(playlistFile.isRunning()))) {
			playlistFile.state = TaskState.CANCELLED;
		}
		if ((playlistExpander != null) &&
			((playlistExpander.isPending()) ||
			(playlistExpander.isRunning()))) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();
        if ("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.LOAD".equals(action)) {
        	// LOADING is written before the arguments are checked, so isLoadingOrExpanding is true
        	// at once.
        	setStatus(PlaylistStatus.LOADING);
        	
        	String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
        	// If the caller gives no max age, a cached file stays valid for one day.
        	long validityPeriod = intent.getLongExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", 
        			DateUtils.DAY_IN_MILLIS);
        	Playlist result = null;

        	if ((filename == null) ||
        		("".equals(filename))) {
        		setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
        	} else {
	        	result = loadPlaylist(filename, validityPeriod);
	        	
	        	// Cancellation is checked first, so a cancelled load reports CANCELLED_LOADING
	        	// even when loadPlaylist returned a playlist. playlistExpander may still be left
	        	// over from an earlier EXPAND on this instance.
	        	if ((cancelled) ||
	        		(((playlistFile != null) &&
	        		(playlistFile.isCancelled()))) ||
	        		(((playlistExpander != null) &&
	        		(playlistExpander.isCancelled())))) {
	        		setStatus(PlaylistStatus.CANCELLED_LOADING);
	        		broadcastError(filename, null);
	        	} else if (result == null) {
			    	// The STATUS extra carries whichever of NOT_FOUND, STALE or ERROR_LOADING
			    	// loadPlaylist left, so receivers can tell these cases apart.
			    	Intent playlistNotLoadedIntent = new Intent();
			    	playlistNotLoadedIntent.setAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			    	playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    	playlistNotLoadedIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS", status.name());
			    	playlistNotLoadedIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
			    	sendBroadcast(playlistNotLoadedIntent);
	        	} else if (result != null) {
			    	Intent playlistLoadedIntent = new Intent();
			    	playlistLoadedIntent.setAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_LOADED");
			    	playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    	// The playlist is published before the broadcast, so receivers that call
			    	// getCurrentPlaylist see the new one.
			    	currentPlaylist = result;
			    	playlistLoadedIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", filename);
			    	sendBroadcast(playlistLoadedIntent);
	        	}
        	}
        	
        } else if ("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.EXPAND".equals(action)) {
        	setStatus(PlaylistStatus.EXPANDING);
        	
        	Playlist result = null;
        	Playlist original = currentPlaylist;
        	
        	if (original == null) {
        		setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
        	} else {
	        	// These default to 0, which names no resource, so getStringArray would throw
	        	// Resources.NotFoundException; callers must supply all four IDs.
	        	int filesResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", 0);
	        	int titlesResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", 0);
	        	int descsResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	        	int trackTypesResId = intent.getIntExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	        	
	        	String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");
	        	// The result is saved only when a non-empty filename is given and
	        	// SAVE_AFTER_EXPANDING is true.
	        	boolean save = ((filename != null) && (!("".equals(filename))) && 
	        			(intent.getBooleanExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)));
	
	        	String originalId = original.getId();
	        	
	        	// A CANCEL that came before this point stops the expansion before any resources
	        	// are read.
	        	if (cancelled) {
	        		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        		broadcastError(null, originalId);
	        		return;
	        	} else if (original != null) {
		            Resources resources = getResources();
		            if (resources != null) {
		            	// Kept in the field so that onStartCommand and onDestroy can cancel it. It
		            	// carries over the original's id and title.
		            	playlistExpander = new PlaylistExpander(original.getId(), original.getTitle());
		            	playlistExpander.setDetailActivity(original.getActivityClassName());
		            	if (playlistExpander != null) {
		    		        String[] fileNames = resources.getStringArray(filesResId);
		    		        String[] titles = resources.getStringArray(titlesResId);
		    		        String[] descriptions = resources.getStringArray(descsResId);
		    		        String[] trackTypes = resources.getStringArray(trackTypesResId);
		    		        // Copies the original's metadata and adds tracks from the four
		    		        // resource arrays, then builds a new playlist.
		    		        result = playlistExpander.setDescription(original.getDescription())
		    		        		.setAuthor(original.getAuthor())
		    		        		.setImageUrl(original.getImageUrl())
		    		        		.setLink(original.getLink())
		    		                .addTracks(fileNames, titles, descriptions, trackTypes)
		    		                .build();
		            	}
		            }
	        	}
	        	
	    		// A cancelled expansion reports CANCELLED_EXPANDING whatever build returned.
	    		if (((playlistExpander != null) &&
	            		(playlistExpander.isCancelled()))) {
	        		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	        		broadcastError(null, originalId);
	        	} else if (result == null) {
	        		setStatus(PlaylistStatus.ERROR_EXPANDING);
	        		broadcastError(null, originalId);
	        	} else if (result != null) {
	        		setStatus(PlaylistStatus.EXPANDED);
	        		if (result != null) {
	        			Intent playlistExpandedIntent = new Intent();
	        			playlistExpandedIntent.setAction("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        			playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        			currentPlaylist = result;
	        			playlistExpandedIntent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.PLAYLIST_ID", result.getId());
	        			sendBroadcast(playlistExpandedIntent);
	        		}
	        		// The save runs after the EXPANDED broadcast, so status then moves on to
	        		// SAVING and then SAVED or ERROR_SAVING.
	        		if (save) {
	        			savePlaylist(result, filename);
	        		}
	        	}
        	}
        } else if ("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.SAVE".equals(action)) {
        	setStatus(PlaylistStatus.SAVING);
        	
        	// If no playlist has been loaded or set, this is null, and savePlaylist reports
        	// ERROR_SAVING.
        	Playlist playlist = currentPlaylist;
        	String filename = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME");

        	savePlaylist(playlist, filename);
        	
        } else if ("com.mivorio.dev232445.app282492.Podcast9031.PlaylistManager.action.CANCEL".equals(action)) {
        	// Cancellation is handled in onStartCommand
        }
	}

}
