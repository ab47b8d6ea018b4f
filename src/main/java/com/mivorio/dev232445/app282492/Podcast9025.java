/*
 * Shows a podcast episode list and drives playback and downloads for it by sending intents and the
 * shared Playlist to a bound AudioService and AudioCacheService. The playlist is either built
 * straight from resource arrays in onCreate or, when it is expandable, supplied by
 * Podcast9025_PlaylistManager, which loads, expands and saves it in the background and reports
 * back by broadcast. PlaylistManagerReceiver turns those broadcasts into a new playlist field, a
 * refreshed adapter and an updated service playlist. onStart binds both services and registers
 * four receivers, and onStop saves the playlist and undoes the bindings and registrations, so they
 * exist only between those calls. The context menu, the options menu and the transport buttons all
 * act on the same playlist field, mapping list positions to playlist indices through
 * positionOffset.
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
 * Implements View.OnClickListener so that the transport buttons (play, pause, stop, prev, next)
 * and the shuffle and repeat indicators are all routed through onClick.
 */
public class Podcast9025 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Created by startCacheSync when the cache service reports its cache file as LOADED. It is
	 * cancelled and cleared in onStop and in clearAudioCacheState, so a non-null value means a
	 * sync may still be running.
	 */
	CacheSyncTask cacheSyncTask;

	/**
	 * Static, so it is shared by every instance. It gates the download entries in the context menu
	 * and is passed to the service's setCacheEnabled when a finished download auto-plays.
	 */
	static boolean downloadEnabled = true;
	/**
	 * Static mirror of the repeat mode. onCreate reloads it from the REPEAT_MODE preference,
	 * setRepeatMode writes it, and the repeat indicator cycles from it.
	 */
	private static RepeatMode currentRepeatMode = RepeatMode.OFF;
	
	Playlist playlist;
	CacheStore cacheStore;
	private static ResourceHelper styleHelper = new ResourceHelper();
	
	/**
	 * -1 means not resolved yet. onCreate asks ActionBarHelper for the index once, and later it
	 * picks the title in onStart and the fallback share text.
	 */
	int activityIndex = -1;
	/**
	 * Re-read from PodcastPreferences on every onStart, so a change made on the preferences screen
	 * takes effect when the user comes back.
	 */
	private PlayMode playerMode = PlayMode.STREAM;
	
	/**
	 * A single Toast is reused by setRepeatMode, so tapping the repeat indicator quickly replaces
	 * the text instead of queuing a toast per tap.
	 */
	private Toast toast = null;
	private View trackInfoView;

	/**
	 * startAudioService binds only when neither serviceBound nor serviceBinding is set. onStop
	 * unbinds if either is set and then clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;

	/**
	 * Same pairing as the audio flags, for the cache service: startCacheService checks both before
	 * binding, and onStop checks both before unbinding.
	 */
	boolean audioCacheBound;
	private boolean audioCacheBinding;
	
	/**
	 * True only when onCreate ran without saved state. refreshList uses it to auto-start track 0
	 * once and then clears it, so later refreshes and recreations never restart playback.
	 */
	boolean firstResume;
	
	/**
	 * Feature switches checked by the context-item handlers: with a switch false, selecting the
	 * matching group is consumed but does nothing. shareMenuEnabled instead decides whether the
	 * options menu keeps its share item with a ShareActionProvider.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;

	boolean timeVisible = false;
	
	Runnable progressUpdater = new ProgressRunnable(this);
	
	/**
	 * Records a progress request made before the refresh menu item exists. onCreateOptionsMenu
	 * replays it once the item is found, and it is saved in the instance state so a rotation
	 * during expansion keeps the spinner.
	 */
	private boolean startProgressWhenActionReady;
	/**
	 * Set only when the playlist is expandable. onCreateOptionsMenu keeps the refresh item when
	 * this is true and removes it otherwise.
	 */
	private boolean needRefreshAction;
	
	/**
	 * Decides whether onRestart reloads or re-expands the playlist and whether onStop saves it. It
	 * is restored from the instance state when the manager is busy at creation time.
	 */
	private boolean playlistExpandable;
	
	/**
	 * Set true in onRetainNonConfigurationInstance, which runs during a configuration change, and
	 * reset at the end of every onPause.
	 */
	private boolean retainingConfig;

	/**
	 * Added to every list position to get a playlist index, in onCreateContextMenu,
	 * onContextItemSelected and onListItemClick. With the value 0 the two are the same.
	 */
	private int positionOffset;

	private PlaylistManagerReceiver playlistReceiver;
	
	/**
	 * Used to post track-info results so they run after onPrepareDialog returns instead of inside
	 * it.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Looked up lazily by setTrackTitle and cached. playTrack and onStop set it to null so the
	 * next call finds the view again.
	 */
	private TextView trackTitleView;
	private ImageView backgroundView;
	
	/**
	 * Scroll state of the ListView, taken in onSaveInstanceState or onRestoreInstanceState.
	 * onResume applies it once and then clears it, so a later resume does not jump back.
	 */
	private Parcelable listState;
	
	/**
	 * Last text shown in the title line, written by setTrackTitle. It is saved as StatusText and
	 * shown again by onCreate after recreation.
	 */
	private String statusText;

	// -----------------------------------------------------------------------

	private void setAsRingtone(int position, int type) {
		// The ringtone file goes through external storage, so nothing is attempted unless the
		// storage state is MEDIA_MOUNTED. After that the checks narrow in order: a playlist must
		// exist, the position must be a valid index, and the item must not be a live stream. Each
		// failure gets its own long toast.
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			AudioItem item = null;
			if (playlist != null) {
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else {
						TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						// hasPhone is false only when a TelephonyManager exists and reports
						// PHONE_TYPE_NONE. A missing manager counts as a phone. On a device
						// without telephony the ringtone type is refused, while the alarm and
						// notification types still pass.
						boolean hasPhone = !(telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
						
						if (hasPhone || (type != RingtoneManager.TYPE_RINGTONE)) {
							// The work is done by SetRingtoneService, which receives the item, the
							// playlist folder and the type as extras. Its RINGTONE_SET or ERROR
							// result comes back as a broadcast to SetRingtoneReceiver.
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_TYPE", type);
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
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager service to load the saved JSON file. maxAgeMillis is sent along
	 * with it: onCreate passes 0 while track info is shown or pending and one day otherwise, and
	 * onRestart passes one day. The answer arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED,
	 * which triggers expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.LOAD", null,Podcast9025.this, Podcast9025_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9025_playlist.json");
		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}
	
	/**
	 * Builds share text of the form title, the non-empty parts of album, artist and date in
	 * parentheses, then the URI. For example, title "Ep 1", album "Show" and artist "Host" give
	 * "Ep 1 (Show, Host) " followed by the URI. Without a title only the URI is used. The result
	 * is always formatted through the listening_to resource, even when s is still empty.
	 */
	private String describeItem(AudioItem item) {
		String s = "";
		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getDate();
				
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				
				if (hasAlbum || hasArtist || hasYear ){
					title += " (";

					if (hasAlbum) {
						title += album;
						
						if (hasArtist) title += ", " + artist;
						
						if (hasYear) {
							// Dates are parsed by DateParser and re-rendered through DateUtils
							// with abbreviated names, so the shared text follows the device locale
							// rather than the raw date string. The same formatting is used in all
							// three branches.
							title += ", " + DateUtils.formatDateTime(Podcast9025.this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else if (hasArtist) {
						title += artist;
						
						if (hasYear) {
							title += ", " + DateUtils.formatDateTime(Podcast9025.this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else if (hasYear) {
						title += DateUtils.formatDateTime(Podcast9025.this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}
					title += ")";
				}
				// title is known to be non-empty here, so the URI is always separated from it by a
				// single space.
				s = (title.length() > 0 ? title + " " : title) + item.getUri();
			} else {
				String url = item.getUri();
				if (url != null && url.length() > 0) {
					s = item.getUri();
				}
			}
		}
		
		s = getString(R.string.listening_to, s);
		return s;
	}
	
	private void refreshList(ListView lv) {
		if (lv != null) {
			if (getListAdapter() == null) {
				PlaylistAdapter plAdapter = new PlaylistAdapter(this, playlist, audioCacheService, R.layout.podcast_list_row_podcast9025);
				setListAdapter(plAdapter);

			} else {
				PlaylistAdapter plAdapter = (PlaylistAdapter) getListAdapter();
				if (plAdapter != null) {
					plAdapter.setPlaylist(playlist);
					if (audioCacheService != null) {
						plAdapter.setCacheStore(audioCacheService);
					}
				}
			}

			// Restores the scroll position that savePosition stored as listIndex and listTop. For
			// example, 5 and -20 put row 5 at the top, scrolled 20 pixels past its edge.
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// Auto-plays only once per fresh creation: track 0 starts when the service is stopped,
			// or paused on a different playlist. firstResume is cleared even when nothing starts,
			// so a later playlist refresh never triggers it again.
			if (firstResume && playlist != null && audioService != null) {
				boolean isPlaylistTrack = playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isStopped() || (audioService.isPaused() && !isPlaylistTrack)) {
					playTrack(0);
				}
				firstResume = false;
			}
		}
	}
	
	/**
	 * The refresh menu item is null until onCreateOptionsMenu runs. In that case the request is
	 * remembered in startProgressWhenActionReady, and onCreateOptionsMenu calls this again once
	 * the item exists.
	 */
	private void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenActionReady = false;
		} else {
			startProgressWhenActionReady = true;
		}
	}
	
	/**
	 * Clears the deferred flag as well, so a pending progress request cannot come back in a later
	 * onCreateOptionsMenu after the work has finished.
	 */
	final void hideProgress() {
		if (refreshItem != null) refreshItem.setActionView(null);
		startProgressWhenActionReady = false;
	}
	
	private void savePosition() {
		// Stores the first visible row and the pixel offset of its top edge, which refreshList
		// reads back. An empty list has no child, so the offset defaults to 0.
		int index = getListView().getFirstVisiblePosition();  
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					// Playback state and current index are stored alongside the scroll position
					// for restoreState and restoreCurrentTrack. commit writes synchronously, so
					// the values are stored before onPause returns.
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Applies the mode to the service, the playlist and the static field, then persists it under
	 * REPEAT_MODE in the same preferences file that onCreate reads. The menu items pass a null
	 * message and get no toast; the repeat indicator passes a message.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMsg) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) playlist.setRepeatMode(repeatMode);
		currentRepeatMode = repeatMode;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		
		if (toastMsg != null && toastMsg.length() > 0) {
			if (toastMsg != null && toastMsg.length() > 0) {
				// The toast is created once with empty text and then only has its text replaced,
				// which keeps a single toast on screen.
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null) {
					toast.setText(toastMsg);
					toast.show();
				}
			}
		}
	}
	
	private void setTrackTitle(String s) {
		// statusText is set before the view lookup, so the text is still saved in the instance
		// state even when the layout has no track_title view yet.
		statusText = s;

		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(s);
		}
	}

	/**
	 * The intent carries only the file name. The playlist itself is handed over through the static
	 * setCurrentPlaylist before the service is started.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.SAVE", null,Podcast9025.this, Podcast9025_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9025_playlist.json");
		Podcast9025_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	final void startAudioService() {
		// serviceBinding is set before bindService, so calling this from onStart and again from
		// the cache receiver's autoplay path does not bind twice. The cache and audio receivers
		// are registered by startCacheService, as the trailing comment notes.
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent("com.mivorio.dev232445.app282492.audio.action.START", null, Podcast9025.this, AudioService.class);
			intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The audio*Receivers are registered in startCacheService
	}

	final void playTrack(int position) {
		if (playlist != null) {
			// The playlist index is moved before anything else, so the service receives a playlist
			// already pointing at the chosen track when setPlaylist and refreshPlaylist run.
			// Nothing is played unless the adapter has an item at that position and the service
			// reference is set.
			playlist.setCurrentIndex(position);
		}
		
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setUserInitiated(true);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", position);
				if (audioCacheService != null) {
					// getSavedPosition returning -1 or any negative value means there is no resume
					// point, and then the SEEK_TO extra is left out. A value of 0 or more resumes
					// from that many milliseconds.
					int msec = -1;
					msec = audioCacheService.getSavedPosition(item.getUri());
					if (msec >= 0) {
						intent.putExtra("com.mivorio.dev232445.app282492.extra.SEEK_TO", msec);
					}
				}

				startService(intent);

				// The now-playing line is looked up again after the track changes, rather than
				// reusing the cached view.
				trackTitleView = null;
				
				// If the service is not bound yet, it is bound with the same play intent, so the
				// activity gets its connection right after starting the service.
				if (!serviceBound) {
					serviceBinding = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				}
			}
		}
	}
	
	/**
	 * Maps a RingtoneManager type to its label for toasts. Any type other than ALARM, NOTIFICATION
	 * or RINGTONE throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String s;
		switch(ringtoneType) {
		case RingtoneManager.TYPE_ALARM:
			s = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			s = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			s = getString(R.string.ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return s;
	}

	final ShuffleMode getPlayOrder() {
		// Order of precedence: the activity's playlist, then the service's shuffle mode, then
		// SEQUENTIAL when neither is available.
		ShuffleMode playOrder = null;
		if (playOrder == null) {
			if (playlist != null) {
				playOrder = playlist.getShuffleMode();
			} else if (audioService != null) {
				playOrder = audioService.getShuffleMode();
			} else {
				playOrder = ShuffleMode.SEQUENTIAL;
			}
		}
		
		return playOrder;
	}

	final void expandPlaylist() {
		Intent intent;
		// Expansion starts with an empty playlist shell carrying the id, manual advance, the
		// current shuffle order, repeat OFF and the episode detail activity. The shell is
		// published through setCurrentPlaylist, and the manager service fills it from the four
		// resource arrays. Repeat is reset to OFF here, but the PLAYLIST_EXPANDED handler
		// reapplies the stored repeat mode.
		intent = new Intent("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast9025_PlaylistManager.class);

		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist newPlaylist = expander.setId("Podcast9025/podcast_playlist_282492_232445_9025")
				.setAdvanceMode(AdvanceMode.MANUAL)
				.setShuffleMode(getPlayOrder())
				.setRepeatMode(RepeatMode.OFF)
				.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9025_Episode")
				.build();
		
		if (newPlaylist != null) {
			Podcast9025_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9025_track_files);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9025_track_titles);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9025_track_descriptions);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9025_track_types);
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "Podcast9025_playlist.json");
			// SAVE_AFTER_EXPANDING makes the manager also write the JSON file. The spinner stays
			// until PLAYLIST_EXPANDED, or an ERROR with ERROR_EXPANDING, reaches
			// PlaylistManagerReceiver.
			intent.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgress();
		} else {
			// When no shell can be built, the current list is redrawn unchanged after the toast,
			// so the user still sees the old episodes.
			Toast.makeText(Podcast9025.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	final boolean isCurrentTrackPlaying() {
		// Despite its name, this is true whenever the service's playlist is the same playlist as
		// this one, whether the service is playing, paused or stopped. The receivers and controls
		// use it to decide whether service state belongs to this list.
		boolean isPlaying = false;
		
		if (audioService != null && playlist != null) {
			if (playlist.isSamePlaylist(audioService.getPlaylist())) {
				isPlaying = true;
			}
		}
		
		return isPlaying;
	}

	private Intent buildShareIntent() {
		String nowPlaying = "";
		
		// Prefers the service's now-playing text, skipped when it equals the no_track text,
		// followed by the URI of the service's current item. Without a now-playing service it
		// describes the playlist's current item. As a last resort it uses the listening_to text
		// with the app title.
		if (audioService != null && audioService.hasNowPlaying()) {
			String nowPlayingText = audioService.getNowPlayingText();
			if (nowPlayingText != null && nowPlayingText.length() > 0) {
				if (!nowPlayingText.equals(getString(R.string.no_track))) {
					nowPlaying = getString(R.string.listening_to, nowPlayingText);
				}
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (nowPlaying.length() > 0) nowPlaying += " ";
				nowPlaying += item.getUri();
			}
		} else {
			if (playlist != null) {
				if (playlist.getCurrentIndex() != -1) {
					AudioItem item = playlist.getCurrentItem();
					nowPlaying = describeItem(item);
				}
			}
		}
		if (nowPlaying.length() == 0) {
			nowPlaying = getString(R.string.listening_to, ActionBarHelper.getAppTitle(Podcast9025.this, activityIndex));
		}
		
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, nowPlaying);

		return intent;
	}

	final boolean isDownloaded(String fromUri) {
		// True only when the cache service is bound, the URI is non-empty and a file exists at the
		// path the cache service maps the URI to.
		return audioCacheService != null && fromUri != null && fromUri.length() > 0
				&& new File(audioCacheService.getFilePath(fromUri)).exists();
	}

	final void updateServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			// Callers have already stored newPlaylist in the playlist field, so isEqualTo compares
			// the service's playlist with the new one. If the service is playing some other
			// playlist, the method returns and the service is left untouched. A service without a
			// playlist simply receives the new one.
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				Playlist.beginUpdate();
				if (!current.isEqualTo(playlist)) {
					if (!current.isSamePlaylist(newPlaylist)) {
						return;
					}
					// Carry the playing track over to the new playlist
					int index = current.getCurrentIndex();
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
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new playlist takes the service's playback state, so a refresh does not show
				// a paused or playing track as stopped.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	final void setTimeCurrent(String s) {
		// Looks the view up lazily and tolerates a layout without time_current.
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(s);
		}
	}

	final void startCacheSync() {
		// Each call starts a fresh task. The reference is kept so onStop and clearAudioCacheState
		// can cancel it.
		cacheSyncTask = new CacheSyncTask(this);
		if (cacheSyncTask != null) {
			cacheSyncTask.execute(new Void[0]);
		}
	}

	static String formatTime(int ms) {
		return FormatUtils.formatTime(ms);
	}

	static RepeatMode getRepeatMode() {
		return currentRepeatMode;
	}

	// the service's position in time_current, blinking while paused
	final void updatePlaybackControls() {
		if (isCurrentTrackPlaying()) {
			int pos = audioService.getPosition();
			// A position of -1 from the service is shown as 0:00. Nothing is updated unless the
			// service's playlist is this one.
			setTimeCurrent(pos != -1 ? formatTime(pos) : "0:00");
			if (audioService.isPaused()) {
				timeBlinker.start();
			} else {
				// After the blinker stops, the label is forced visible, so it is not left in
				// whatever visibility the blinking last set.
				timeBlinker.stop();
				if (timeCurrentView != null) timeCurrentView.setVisibility(View.VISIBLE);
			}
		}
	}

	// a stopped service keeps the line as it is (an ERROR's message stays readable)
	final void updateNowPlayingText() {
		// Updates only when the service reports now-playing text.
		if (audioService != null && audioService.hasNowPlaying()) {
			setTrackTitle(audioService.getNowPlayingText());
		}
	}

	// the track and state savePosition() kept, for a playlist the service is not playing
	final void restoreCurrentTrack() {
		// The default of -1 is used when nothing was ever saved and is expected to fail
		// isValidIndex. The playlist field must be non-null here.
		int index = getPreferences(MODE_PRIVATE).getInt("currentTrack", -1);
		if (!isCurrentTrackPlaying() && playlist.isValidIndex(index)) {
			playlist.setCurrentIndex(index);
		}
	}

	// a paused track stays paused (it resumes from its saved position); only the service plays
	final void restoreState() {
		// The empty default never matches Paused, so without a saved state nothing changes.
		String state = getPreferences(MODE_PRIVATE).getString("playerState", "");
		if (!isCurrentTrackPlaying() && PlaybackState.Paused.name().equals(state)) {
			playlist.setPlaybackState(PlaybackState.Paused);
		}
	}

	final void clearAudioCacheState() {
		// Cancels any running sync with interruption and drops the cache service reference, so
		// later calls fall back to the intent-based paths in onContextItemSelected.
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		audioCacheService = null;
	}

	final void prepareTrackInfo() {
		// Makes the next track info dialog start at the top instead of where the previous one was
		// scrolled.
		trackInfoScrollY = 0;
	}

	final void resetTrackInfoRequest() {
		// Clears the loader and the pending item together. A non-null trackInfoItem is what
		// onSaveInstanceState stores as a request in flight.
		trackInfoLoader = null;
		trackInfoItem = null;
	}
	
	// -----------------------------------------------------------------------

	private static final int
			CONTEXT_GROUP_SET_RINGTONE = 1,
			CONTEXT_GROUP_SET_NOTIFICATION = 2,
			CONTEXT_GROUP_SET_ALARM = 3,
			CONTEXT_GROUP_SHARE = 4,
			
			CONTEXT_GROUP_GET_INFO = 6,
			
			CONTEXT_GROUP_DOWNLOAD_AND_PLAY = 11,
			CONTEXT_GROUP_DOWNLOAD = 12,
			CONTEXT_GROUP_CANCEL_DOWNLOAD = 13,
			CONTEXT_GROUP_STREAM = 14,
			
			CONTEXT_GROUP_PLAY = 15,
			CONTEXT_GROUP_PAUSE = 16,
			CONTEXT_GROUP_STOP = 17,
			CONTEXT_GROUP_REWIND = 18,
			
			CONTEXT_GROUP_DELETE = 19;
	
	/**
	 * Checked for null before every use. onDestroy clears it, and the transport handlers then fall
	 * back to changing the playlist locally.
	 */
	AudioService audioService;
	/**
	 * The same connection object is used by startAudioService, playTrack and onStop, so one
	 * unbindService call releases every bind made with it.
	 */
	private ServiceConnection audioConnection = new PlaybackConnection(this);
	
	private ServiceConnection audioCacheConnection = new CacheConnection(this);
	AudioCacheService audioCacheService;

	/**
	 * Started while the current track is paused and stopped when it plays and in onStop. It runs
	 * BlinkRunnable against this activity.
	 */
	private EventDispatcher timeBlinker = new EventDispatcher(new BlinkRunnable(this));

	/**
	 * When set, POSITION_CHANGED broadcasts move it directly; otherwise updatePlaybackControls
	 * redraws from the service. onStop sets it to null.
	 */
	SeekBar seekBar;
	TextView timeCurrentView;
	
	// ------------------------------------------------------------
	// Methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the list view, the frosting view and the track title can
		// be found. The saved state is applied before the playlist is chosen, because
		// waitingForInfo and showingTrackInfo decide how fresh the loaded playlist must be.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
		boolean waitingForInfo = false;
		if (activityIndex == -1) activityIndex = ActionBarHelper.getActivityIndex(this);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, styleHelper.getResourceId(this, "button_grid"));
			ActionBarHelper.applyTitle(actionBar, activityIndex);
		}
		
		final ListView lv = getListView();
		registerForContextMenu(lv);

		View bgFrost;
		bgFrost = findViewById(R.id.background_frosting);
		
		if (bgFrost != null) {
			bgFrost.setBackgroundColor(0x7F333333);
		}
		
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			// A saved item means a track-info lookup was in progress when the activity was
			// recreated. waitingForInfo then asks for a freshly loaded playlist.
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

			waitingForInfo = trackInfoItem != null;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			
			startProgressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		// Auto-play in refreshList is allowed only for a fresh creation, not after rotation or
		// process restore.
		firstResume = savedInstanceState == null;
		// Reads the repeat mode saved by setRepeatMode; OFF is the default. valueOf throws if the
		// stored name is not a RepeatMode constant.
		currentRepeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
		
		// When the manager is idle, an expandable playlist is loaded asynchronously and the list
		// is filled later by PlaylistManagerReceiver. A fixed playlist is built synchronously from
		// the resource arrays and shown at once.
		if (!Podcast9025_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9025_track_types, R.array.Podcast9025_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// The maximum age is 0 while track info is shown or pending and one day otherwise.
				long maxAgeMillis = (showingTrackInfo || waitingForInfo) ? 0 : DateUtils.DAY_IN_MILLIS;
				loadPlaylist(maxAgeMillis);
			} else {
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander.setId("Podcast9025/podcast_playlist_282492_232445_9025")
						.addTracks(this,
								R.array.Podcast9025_track_files,
								R.array.Podcast9025_track_titles,
								R.array.Podcast9025_track_descriptions,
								R.array.Podcast9025_track_types)
								.setAdvanceMode(AdvanceMode.MANUAL)
								.setShuffleMode(getPlayOrder())
								.setRepeatMode(RepeatMode.OFF)
						.setDetailActivity("com.mivorio.dev232445.app282492.Podcast9025_Episode")
						.build();
				refreshList(lv);
			}
		} else {
			// The manager is already busy, so its result will arrive by broadcast. A fresh start
			// recomputes the expandable flag, which recreation restores instead. A spinner is
			// shown only while expanding.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Podcast9025_track_types, R.array.Podcast9025_track_files);
			}
			if (Podcast9025_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		}

		// The hardware volume keys adjust music volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC );

		LifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		AppUpdater.check(this);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
	    // The dialogs are created once and reused by the framework; their contents are filled in
	    // onPrepareDialog. The info view is kept in trackInfoView so onPrepareDialog and
	    // onSaveInstanceState can reach its fields and scroll view.
	    switch(id) {
	    case 0:
	    	dialog = DialogFactory.create(this);
	        break;
	    case DIALOG_TRACK_INFO:
	    	trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
	    	dialog = new AlertDialog.Builder(this)
	        .setTitle(R.string.track_info_dialog_title)
	        .setView(trackInfoView)
	        .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
	        .setOnCancelListener(new DialogCancelListener(this))
	        .create();
	    	break;
	    case DIALOG_LOADING_INFO:
	    	ProgressDialog pd = new ProgressDialog(this);
	    	dialog = pd;
	    	pd.setMessage(getString(R.string.getting_track_info));
	    	pd.setIndeterminate(true);
	    	pd.setOnCancelListener(new DialogCancelTaskListener(this));
	    	break;
	    default:
	        dialog = super.onCreateDialog(id);
	    }
	    return dialog;
	    
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		int index;
		
		handled = false;
		index = item.getItemId();
		if (index != -1) {
			index = index + positionOffset;
			
			int groupId = item.getGroupId();
			
			switch(groupId) {
			case CONTEXT_GROUP_SET_ALARM:
				if (alarmEnabled) setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				handled = true;
				break;
				
			case CONTEXT_GROUP_SET_NOTIFICATION:
				if (notificationEnabled) setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				handled = true;
				break;
				
			case CONTEXT_GROUP_SET_RINGTONE:
				{
					if (ringtoneEnabled) setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
					handled = true;
					break;
				}
			case CONTEXT_GROUP_SHARE:
				{
					// Sharing a single row builds the same ACTION_SEND text/plain intent as
					// buildShareIntent, but from the selected item through describeItem.
					if (shareEnabled) {
						Intent sendIntent = null;
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(index);
							if (audioItem != null) {
								String nowPlaying = describeItem(audioItem);
								if (nowPlaying.length() == 0) {
									nowPlaying = getString(R.string.listening_to, ActionBarHelper.getAppTitle(Podcast9025.this, activityIndex));
								}
								
						        sendIntent = new Intent(Intent.ACTION_SEND);
						        sendIntent.setType("text/plain");
						        sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
							} else {
								Toast.makeText(Podcast9025.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(Podcast9025.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (sendIntent != null) {
					        startActivity(sendIntent);
						}
					}
				}
				handled = true;
				break;
				
			case CONTEXT_GROUP_GET_INFO:
				{
					// Only the item is recorded here. Showing DIALOG_LOADING_INFO leads to
					// onPrepareDialog, which starts the matching loader for it.
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							audioItem.getTrackType().isLiveStream();
							trackInfoItem = audioItem;
							showDialog(DIALOG_LOADING_INFO);
						}
					}
				}
				handled = true;
				
				break;

			case CONTEXT_GROUP_STREAM:
				playTrack(index);
				
				handled = true;
				break;
				
			case CONTEXT_GROUP_PLAY:
				{
					playTrack(index);
					handled = true;
					break;
				}
			case CONTEXT_GROUP_PAUSE:
				{
					// Pause and stop act only when the row is the current track of the playlist
					// the service is playing; other rows are ignored silently.
					if (audioService != null && (playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))) {
						audioService.refreshPlaylist();
						audioService.setUserInitiated(true);
						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
					handled = true;
					break;
				}
			case CONTEXT_GROUP_STOP:
				{
					if (audioService != null && (playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))) {
						audioService.refreshPlaylist();
						audioService.setUserInitiated(true);
						Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
					handled = true;
					break;
				}
				
			case CONTEXT_GROUP_REWIND:
				{
					// For the service's current track, playback seeks to 0 and the saved position
					// is reset. For any other row only the cache's saved position is reset, and
					// that needs the cache service. The list is redrawn only if something changed,
					// so the row's progress display updates.
					boolean audioServiceChanged = false;
					if (audioService != null && playlist != null) {
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setUserInitiated(true);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
							}
							audioServiceChanged = true;
						} else {
							if (audioCacheService !=null) {
								audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
								audioServiceChanged = true;
							}
						}
						if (audioServiceChanged) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					handled = true;
					break;
				}

			case CONTEXT_GROUP_DELETE:
				// Deletion goes through the bound cache service directly, or through a DELETE
				// intent when it is not bound. A DELETED broadcast then toasts if the URI belongs
				// to this playlist.
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.delete(audioItem.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				handled = true;
				break;

			case CONTEXT_GROUP_DOWNLOAD:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					// Only remote, non-live items can be downloaded. AUTOPLAY false means the
					// DOWNLOADED broadcast will not start playback.
					if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			case CONTEXT_GROUP_DOWNLOAD_AND_PLAY:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					// Same as download, but with AUTOPLAY true, so AudioCacheServiceReceiver plays
					// the track by index once it is cached.
					if (audioItem != null && audioItem.isRemote() && !audioItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.mivorio.dev232445.app282492.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev232445.app282492.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				handled = true;
				break;
				
			case CONTEXT_GROUP_CANCEL_DOWNLOAD:
				// Cancelling needs the bound cache service; without it the selection is consumed
				// and nothing happens.
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				handled = true;
				break;
			}
		}
		if (!handled) {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// Go to current track is visible only when the service is playing this playlist and a
		// current index exists. trackCount holds that index, not a count.
		MenuItem item = menu.findItem(R.id.goto_current_track);
		if (item != null) {
			if (playlist != null && audioService != null) {
				boolean goodItem = false;
				boolean isPlaylistTrack = playlist.isSamePlaylist(audioService.getPlaylist());
				
				int trackCount = playlist.getCurrentIndex();
				if (isPlaylistTrack && trackCount != -1) {
					goodItem = true;
				}
				item.setVisible(goodItem);
			} else {
				item.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		// The menu item id selects the action. The repeat items count as handled only when a
		// playlist exists. The shuffle items leave handled false, so they are still offered to
		// ActionBarHelper and the superclass.
		switch (item.getItemId()) {
		case R.id.stop:
			{
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
	        	handled = true;
			}
			break;

		case R.id.share:
			startActivity(buildShareIntent());
			handled = true;
			break;
			
		case R.id.preferences:
		{
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
        	handled = true;
		}
        break;
        
		case R.id.refresh:
			// The scroll position is saved before expanding, so refreshList can restore it when
			// the expanded list arrives.
			savePosition();
			expandPlaylist();
        	handled = true;
			break;
			
			
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
	        	handled = true;
			}
			break;
	
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
	        	handled = true;
			}
			break;
	
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
	        	handled = true;
			}
			break;
	
		case R.id.shuffle_mode_off:
			{
				ShuffleMode newShuffleMode = ShuffleMode.SEQUENTIAL;
				if (playlist != null) {
					playlist.setShuffleMode(newShuffleMode);
				}
			}
			break;
	
		case R.id.shuffle_mode_on:
			{
				ShuffleMode newShuffleMode = ShuffleMode.SHUFFLE;
				if (playlist != null) {
					playlist.setShuffleMode(newShuffleMode);
				}
			}
			break;

		// Opens the episode screen for the track the service is on, clearing any activities above
		// an existing one. The playlist is handed over through the static setter, as in
		// onListItemClick.
		case R.id.goto_current_track:
		if (playlist == null || audioService == null) {
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		} else {
			boolean isPlaylistTrack = playlist.isSamePlaylist(audioService.getPlaylist());
			int currentTrack = playlist.getCurrentIndex();
			
			if (isPlaylistTrack && currentTrack != -1) {
				Intent intent = new Intent(this, Podcast9025_Episode.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("TRACK_INDEX", currentTrack);
				Podcast9025_PlaylistManager.setCurrentPlaylist(playlist);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
		}
		handled = true;
			
		}

		
		if (!handled) {
			handled = ActionBarHelper.handleMenuItem(this, item);
		}
		
		// Once anything has handled the item, the result is forced to true; otherwise the
		// superclass decides.
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		} else {
			handled = true;
		}

        return handled;
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		

		// The menu is built only for a valid index. Items store acm.position rather than the
		// offset index, and onContextItemSelected adds positionOffset again. Without a bound cache
		// service only share and info are offered.
		AdapterView.AdapterContextMenuInfo acm = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = acm.position;
		index = index + positionOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			if (audioCacheService != null) {
				// A web item that isn't a playlist and isn't cached yet gets
				// download, cancel and stream actions.
				if (item != null && item.isRemote() && !item.isLocal() && !audioCacheService.isCached(item.getUri())) {
					
					// QUEUED, DOWNLOADING, DOWNLOADED and PLAYING hide both download entries, and
					// STREAMING hides only download-and-play. For example, a QUEUED item gets no
					// download entries and no cancel entry, which needs DOWNLOADING, but does get
					// stream, whose own list leaves out QUEUED.
					if (downloadEnabled) {
						boolean enabled = true;
						CacheState state = null;

						String fromUri = item.getUri();
						
						if (audioCacheService != null) {
							state = audioCacheService.getState(fromUri);
							if (state == CacheState.QUEUED || state == CacheState.DOWNLOADING ||
									state == CacheState.DOWNLOADED || state == CacheState.PLAYING) {
								enabled = false;
							}
						}
						
						if (enabled) {
							if (audioCacheService.getState(item.getUri()) != CacheState.STREAMING) {
								menu.add(CONTEXT_GROUP_DOWNLOAD_AND_PLAY, acm.position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(CONTEXT_GROUP_DOWNLOAD, acm.position, 0, R.string.audio_context_menu_download);
						}
					}
					
					boolean downloading = false;
					String fromUri = item.getUri();
					if (audioCacheService != null && audioCacheService.getState(fromUri) == CacheState.DOWNLOADING) {
						downloading = true;
					}
					if (downloading) {
						menu.add(CONTEXT_GROUP_CANCEL_DOWNLOAD, acm.position, 0, R.string.audio_context_menu_cancel_download);
					}

					boolean enabled = true;
					CacheState state = null;
					String fromUri2 = item.getUri();
					if (audioCacheService != null) {
						state = audioCacheService.getState(fromUri2);
						if (state == CacheState.STREAMING || state == CacheState.DOWNLOADING ||
								state == CacheState.DOWNLOADED || state == CacheState.PLAYING) {
							enabled = false;
						}
					}

					if (enabled) {
						menu.add(CONTEXT_GROUP_STREAM, acm.position, 0, R.string.audio_context_menu_stream);
					}
					
					boolean isPlaylistTrack = false;
					// playlist is non-null here because of the check at the top of the method.
					if (audioService != null && (playlist.isSamePlaylist(audioService.getPlaylist()))) {
						isPlaylistTrack = true;
					}
					
					boolean isCurrentTrack = isPlaylistTrack && playlist.isCurrentIndex(index);
					
					// For a remote item the service decides: pause while playing, stop while
					// playing or paused, and rewind when the service position is past 0. Other
					// rows get rewind only if the cache holds a saved position above 0.
					if (isCurrentTrack && audioService.isPlaying()) {
						menu.add(CONTEXT_GROUP_PAUSE, acm.position, 0, R.string.audio_context_menu_pause);
					}
					
					if (isCurrentTrack && (audioService.isPlaying() || audioService.isPaused())) {
						menu.add(CONTEXT_GROUP_STOP, acm.position, 0, R.string.audio_context_menu_stop);

						if (audioService != null) {
							if (audioService.getPosition() > 0) {
								menu.add(CONTEXT_GROUP_REWIND, acm.position, 0, R.string.audio_context_menu_rewind);
							}
						}
						
					} else {
						if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
							menu.add(CONTEXT_GROUP_REWIND, acm.position, 0, R.string.audio_context_menu_rewind);
						}
					}
				} else {
					// For a local or cached item the playlist's playback state decides. Play is
					// offered unless this row is current and Playing, pause while Playing or
					// Preparing, and stop unless Stopped. Delete appears only when the file is in
					// the cache.
					PlaybackState state;
					
					boolean isPlaylistTrack = false;
					if (audioService != null && (playlist.isSamePlaylist(audioService.getPlaylist()))) {
						isPlaylistTrack = true;
					}

					boolean isCurrentTrack = isPlaylistTrack && playlist.isCurrentIndex(index);

					state = playlist.getPlaybackState();
					
					if (!(isCurrentTrack && state == PlaybackState.Playing)) {
						menu.add(CONTEXT_GROUP_PLAY, acm.position, 0, R.string.audio_context_menu_play);
					}
					
					if (isCurrentTrack) {

						if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
							menu.add(CONTEXT_GROUP_PAUSE, acm.position, 0, R.string.audio_context_menu_pause);
						}
						
						if (state != PlaybackState.Stopped) {
							menu.add(CONTEXT_GROUP_STOP, acm.position, 0, R.string.audio_context_menu_stop);
						}
						if (audioService != null) {
							if (audioService.getPosition() > 0) {
								menu.add(CONTEXT_GROUP_REWIND, acm.position, 0, R.string.audio_context_menu_rewind);
							}
						}
					} else {
						if (audioCacheService.getSavedPosition(item.getUri()) > 0) {
							menu.add(CONTEXT_GROUP_REWIND, acm.position, 0, R.string.audio_context_menu_rewind);
						}
					}
					
					if (item != null && audioCacheService.isCached(item.getUri())) {
						menu.add(CONTEXT_GROUP_DELETE, acm.position, 0, R.string.audio_context_menu_delete);
					}
				}
			}
				if (shareEnabled) {
					menu.add(CONTEXT_GROUP_SHARE, acm.position, 0, R.string.audio_context_menu_share);
				}
				menu.add(CONTEXT_GROUP_GET_INFO, acm.position, 0, R.string.track_info_dialog_title);
		}
	}


	@Override
	public void onClick(View v) {
		// Play hands the playlist to the service and plays the playlist's current index, or 0 when
		// there is no playlist. Pause and stop are forwarded to the service unconditionally.
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, Podcast9025.this, audioService.getClass());
					int index = 0;
					if (playlist != null) index = playlist.getCurrentIndex();
					intent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", index);
					intent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, Podcast9025.this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, Podcast9025.this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {

				// When the service is on this playlist, prev and next are sent to it. Otherwise
				// only the playlist's own index moves and the rows are redrawn, so nothing starts
				// playing.
				if (isCurrentTrackPlaying()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, Podcast9025.this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.previous();
						
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(Podcast9025.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isCurrentTrackPlaying()) {
					Intent intent = new Intent(audioService.getNextAction(), null, Podcast9025.this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceMode.MANUAL);
						
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(Podcast9025.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {

				// Toggles between SEQUENTIAL and SHUFFLE, starting from getPlayOrder. Without a
				// playlist the new mode is computed but not stored anywhere.
				ShuffleMode newShuffleMode = getPlayOrder();
				if (newShuffleMode == ShuffleMode.SEQUENTIAL) {
					newShuffleMode = ShuffleMode.SHUFFLE;
				} else {
					newShuffleMode = ShuffleMode.SEQUENTIAL;
				}
				if (playlist != null) {
					playlist.setShuffleMode(newShuffleMode);
				}
				

			} else if (id == R.id.indicator_repeat_box) {

				// Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting the new mode
				// each time.
				RepeatMode repeat = getRepeatMode();
				switch (repeat) {
				case OFF:
					{
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					}
					break;
				case ALL_TRACKS:
					{
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					}
					break;
				case ONE_TRACK:
					{
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					}
					break;
				}
				
			}
		}
	}

	/**
	 * State of the track info dialog, kept in the activity and written to and read from the
	 * instance state. A non-null trackInfoItem means a lookup is pending, trackInfoLoader is the
	 * running task that onDestroy cancels, and showingTrackInfo controls whether onPrepareDialog
	 * fills the view.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	AudioItem trackInfoItem;
	CancellableTask trackInfoLoader;
	boolean showingTrackInfo;
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			// Each optional field has a heading, a divider line and a value, which are shown
			// together or collapsed together with GONE. An empty title falls back to the
			// track_has_no_title text instead of being hidden.
			if (showingTrackInfo && this.trackInfoView != null) {
				View view;
				view = this.trackInfoView;
				TextView title = (TextView)view.findViewById(R.id.title_text);
				if (title != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						title.setText(trackInfoTitle);
					} else {
						title.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeading = view.findViewById(R.id.artist_heading);
				View artistLine = view.findViewById(R.id.artist_line);
				TextView artistValue = (TextView)view.findViewById(R.id.artist_text);

				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					
					if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if (artistValue != null) {
						artistValue.setText(trackInfoArtist);
						artistValue.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) artistHeading.setVisibility(View.GONE);
					if (artistLine != null) artistLine.setVisibility(View.GONE);
					if (artistValue != null) artistValue.setVisibility(View.GONE);
				}

				View albumHeading = view.findViewById(R.id.album_heading);
				View albumLine = view.findViewById(R.id.album_line);
				TextView albumValue = (TextView)view.findViewById(R.id.album_text);

				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if (albumValue != null) {
						albumValue.setText(trackInfoAlbum);
						albumValue.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) albumHeading.setVisibility(View.GONE);
					if (albumLine != null) albumLine.setVisibility(View.GONE);
					if (albumValue != null) albumValue.setVisibility(View.GONE);
				}

				View yearHeading = view.findViewById(R.id.year_heading);
				View yearLine = view.findViewById(R.id.year_line);
				TextView yearValue = (TextView)view.findViewById(R.id.year_text);

				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					
					if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if (yearValue != null) {
						yearValue.setText(trackInfoYear);
						yearValue.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) yearHeading.setVisibility(View.GONE);
					if (yearLine != null) yearLine.setVisibility(View.GONE);
					if (yearValue != null) yearValue.setVisibility(View.GONE);
				}

				View shoutcastHeading = view.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = view.findViewById(R.id.shoutcast_line);
				TextView shoutcastValue = (TextView)view.findViewById(R.id.shoutcast_text);

				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastValue != null) {
						shoutcastValue.setText(trackInfoShoutcast);
						shoutcastValue.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
					if (shoutcastValue != null) shoutcastValue.setVisibility(View.GONE);
				}

				View descriptionHeading = view.findViewById(R.id.description_heading);
				View descriptionLine = view.findViewById(R.id.description_line);
				TextView descriptionValue = (TextView)view.findViewById(R.id.description_text);

				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionValue != null) {
						descriptionValue.setText(trackInfoDescription);
						descriptionValue.setVisibility(View.VISIBLE);
						
						ScrollView sv = (ScrollView)view.findViewById(R.id.scrollview);
						if (sv != null) {
							// The scroll is posted to the ScrollView so it runs after layout has
							// measured the new description. The runnable gets the activity,
							// presumably to read trackInfoScrollY.
							sv.post(new ScrollRunnable(this, sv));
						}
					}
				} else {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
					if (descriptionValue != null) descriptionValue.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_LOADING_INFO) {
			// Picks a loader by item type: live streams use StreamLoadTask on the URI, assets use
			// MetadataLoadTask on an asset file descriptor, and other items use FileInfoTask on
			// the URI. Each loader is kept in trackInfoLoader so it can be cancelled.
			AudioItem item = trackInfoItem;
			if (item != null) {
				
				if (item.getTrackType().isLiveStream()) {
					trackInfoItem = item;
					StreamLoadCallback callback = new StreamLoadCallback(this, item);
					StreamLoadTask getMetadataTask = new StreamLoadTask(callback);
					trackInfoLoader = getMetadataTask;
					getMetadataTask.execute(new String[]{item.getUri()});
				} else {
					trackInfoItem = item;
					TrackInfoCallback callback = new TrackInfoCallback(this, item);
					if (item.isAsset()) {
						MetadataLoadTask getMetadataTask = new MetadataLoadTask(callback);
						trackInfoLoader = getMetadataTask;
						try {
							String filename = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// An asset path is prefixed with the playlist folder when there is
							// one. For example, folder "audio" and URI "a.mp3" open "audio/a.mp3".
							if (folder != null && !"".equals(folder)) {
							    filename = folder + "/" + filename;
							}

							getMetadataTask.execute(getAssets().openFd(filename));
						} catch (IOException e) {
							e.printStackTrace();
							// If the asset cannot be opened, the request is cleared and
							// TrackInfoRunnable is posted for the item, so the loading dialog is
							// dealt with after this method returns.
							trackInfoLoader = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoRunnable(this, item));
							}
						}
					} else {
						FileInfoTask infoTask = new FileInfoTask(callback);
						trackInfoLoader = infoTask;
						infoTask.execute(new String[]{item.getUri()});
					}
				}
			} else {
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable(this));
				}
			}
		}
	}
	
	private void startCacheService() {
		// Binds only when neither cache flag is set. The two receivers are registered only while
		// their fields are null, so a repeated onStart cannot register them twice; onStop
		// unregisters them and sets the fields back to null.
		if (!audioCacheBound && !audioCacheBinding) {
			audioCacheBinding = true;
			bindService(
					new Intent("com.mivorio.dev232445.app282492.AudioCache.action.START", null, this,
							AudioCacheService.class), audioCacheConnection,
                   Context.BIND_AUTO_CREATE);
		}

		if (audioCacheReceiver == null) {
			IntentFilter filter;
			filter = new IntentFilter("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioCacheReceiver = new AudioCacheServiceReceiver(this);

			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, filter);
			}
		}

		if (audioReceiver == null) {
			IntentFilter filter;
			filter = new IntentFilter("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev232445.app282492.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioReceiver = new AudioServiceReceiver(this);

			if (audioReceiver != null) {
				registerReceiver(audioReceiver, filter);
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index;
		
		index = position;
		index = index + positionOffset;
		
		// Opens the episode screen for the tapped row. The playlist is passed through the static
		// setter because only the index goes in the intent.
		if (index >= 0) {
			Intent intent = new Intent(this, Podcast9025_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", index);
			Podcast9025_PlaylistManager.setCurrentPlaylist(playlist);
			
			startActivity(intent);
		}
		
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Set in onCreateOptionsMenu when the refresh action is kept and null otherwise; showProgress
	 * and hideProgress swap its action view.
	 */
	private MenuItem refreshItem;
	private AudioCacheServiceReceiver audioCacheReceiver;
	private AudioServiceReceiver audioReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	
	/**
	 * Dialog ids for showDialog. Id 0 is the DialogFactory dialog in onCreateDialog.
	 */
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_LOADING_INFO = 3;

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {

				// The share provider gets an intent built when the menu is created, so its text
				// reflects playback at that moment. invalidateOptionsMenu in the playlist receiver
				// rebuilds it.
				ShareActionProvider sap = (ShareActionProvider)shareMenuItem.getActionProvider();
				sap.setShareHistoryFileName("share_history.xml");
				sap.setShareIntent(buildShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		ActionBarHelper.addCommonItems(inflater, menu, true);
		// The refresh item is kept only for expandable playlists. A spinner requested before the
		// menu existed is started now.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (startProgressWhenActionReady) showProgress();
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Picked up here and applied in onResume, after the list has its adapter again.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// When the activity comes back, the manager's status decides: EXPANDED re-expands, SAVED
		// reloads with a one-day limit, and any other status leaves the playlist as it is.
		if (playlistExpandable) {
			LifecycleHelper.onRestart();

			PlaylistStatus expandState = Podcast9025_PlaylistManager.readStatus(this);
			if (expandState == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (expandState == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null) {
			// The stored list state is applied once and then dropped, so an ordinary resume keeps
			// the current scroll.
			final ListView lv = getListView();
			lv.onRestoreInstanceState(listState);
			listState = null;
		}
		
		LifecycleHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		LifecycleHelper.beforePause();
		LifecycleHelper.onPause(this);

		super.onPause();

		// Every pause stores the scroll position, playback state and current index in the
		// preferences.
		savePosition();

		retainingConfig = false;
	}
	
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);

		super.onDestroy();  // Always call the superclass

		
		
		// A running info loader is cancelled so its callback cannot reach the destroyed activity,
		// and the pending item is dropped.
		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
		
		audioService = null;

		// Releases the background drawables held by backgroundView.
		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The dialog scroll is read from the live view only while it is shown; otherwise
		// TrackInfoScrollY is not written, and onCreate then falls back to 0.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View sv = trackInfoView.findViewById(R.id.scrollview);
			if (sv != null) {
				int y = sv.getScrollY();
				trackInfoScrollY = y;
				outState.putInt("TrackInfoScrollY", y);
			}
		}
		
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenActionReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		
		// Services are bound and receivers registered on every start, matching the teardown in
		// onStop. startCacheService also registers the audio service receiver.
		super.onStart();
		LifecycleHelper.onStart(this);

		ActionBarHelper.updateTitle(getSupportActionBar(), activityIndex);

		playerMode = PodcastPreferences.getPlayMode(this);

		startAudioService();
		startCacheService();

		if (ringtoneReceiver == null) {
			IntentFilter filter;
			filter = new IntentFilter("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null) {
			IntentFilter filter;
			filter = new IntentFilter("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistReceiver = new PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, filter);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (playlistExpandable) {
			// The playlist is saved only when the manager is not already saving or expanding,
			// which avoids starting a second write.
			if (!Podcast9025_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}

		if (serviceBound || serviceBinding) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
		}

		// The adapter drops the cache store before the cache service is unbound, so rows do not
		// query a released service.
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
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}

		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Views are dropped, the blinker is stopped and the spinner is hidden, so nothing keeps
		// updating the UI while stopped.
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
	 * Handles playback broadcasts from the service. Every broadcast is ignored unless the
	 * service's playlist is this activity's playlist.
	 */
	class AudioServiceReceiver extends BroadcastReceiver {
	
		final com.mivorio.dev232445.app282492.Podcast9025 activity;

		AudioServiceReceiver(Podcast9025 activity) {
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
		
			String action = intent.getAction();
		
			if (!activity.isCurrentTrackPlaying()){
				return;
			}
		
			if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED".equals(action)){
			
				String state = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 0);
			
				ListAdapter adapter = activity.getListAdapter();
				if (adapter != null)
					((BaseAdapter)adapter).notifyDataSetChanged();
			}
			else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED".equals(action)){

				// Without a seek bar, the position is redrawn from the service through
				// updatePlaybackControls, which also handles the paused blinking.
				if (activity.seekBar != null)
				{
					int seekPosition = intent.getIntExtra("com.mivorio.dev232445.app282492.extra.SEEK_POSITION", 0);

					activity.seekBar.setProgress(seekPosition);
					activity.setTimeCurrent(com.mivorio.dev232445.app282492.Podcast9025.formatTime(seekPosition));
				}
				else
					activity.updatePlaybackControls();
			}
			else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)){
			
				activity.updateNowPlayingText();
			}
			else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED".equals(action)){
			}
			else if ("com.mivorio.dev232445.app282492.broadcast.ERROR".equals(action)){
				String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
			
				// The error text replaces the now-playing line, and updateNowPlayingText leaves it
				// there while the service is stopped.
				if (message != null)
					activity.setTrackTitle(message);
			}
		
		
		}

	}

	/**
	 * Handles cache broadcasts: redraws rows on status changes, auto-plays finished downloads,
	 * toasts deletions and errors, and starts a sync when the cache file is loaded.
	 */
	class AudioCacheServiceReceiver extends BroadcastReceiver {
	
		final com.mivorio.dev232445.app282492.Podcast9025 activity;

		AudioCacheServiceReceiver(Podcast9025 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		
			String action = intent.getAction();
		
			if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE".equals(action)){
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
		
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} 
			else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)){
				String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			
				if ((uriString != null) && (uriString.length() > 0)){
					int playlistTrack = -1;
				
					// Only URIs found in this playlist are acted on. The track is played by its
					// playlist index, and only if the download was requested with AUTOPLAY.
					if (activity.playlist != null)
						playlistTrack = activity.playlist.indexOf(uriString);
					if (playlistTrack != -1){
						boolean autoplay = intent.getBooleanExtra("com.mivorio.dev232445.app282492.extra.AUTOPLAY", false);
					
						if (autoplay){
							if (activity.audioService != null){
								activity.audioService.setPlaylist(activity.playlist);
								activity.audioService.refreshPlaylist();
								activity.audioService.setCacheEnabled(activity.downloadEnabled);
							}
						
							//Start playing downloaded file
							Intent playClickIntent = new Intent("com.mivorio.dev232445.app282492.audio.action.PLAY", null, activity, AudioService.class);
							playClickIntent.putExtra("com.mivorio.dev232445.app282492.extra.TRACK_INDEX", playlistTrack);
							playClickIntent.putExtra("com.mivorio.dev232445.app282492.extra.PLAYER_TYPE", 2);
						
							activity.startService(playClickIntent);
							activity.startAudioService();
						}
					}
				
				}
			} 
			else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED".equals(action)){
				String uriString = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			
				if ((uriString != null) && (uriString.length() > 0)){
					if (activity.playlist != null){
						int playlistTrack = activity.playlist.indexOf(uriString);
					
						if (playlistTrack != -1){
							Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
						}
					}
				}
			} 
			else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED".equals(action)){
				String file = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");

				// Only the load of this screen's own cache file triggers the sync and redraw.
				if (file != null && file.equals("Podcast9025_cache.dat")){
					activity.startCacheSync();
				 
					BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
					
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			} 
			else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED".equals(action)){
			} 
			else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR".equals(action)){
				String message = intent.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
				if (message != null && message.length() > 0){
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show(); 
				}
			} 
		
		}
	
	}

	/**
	 * Turns playlist manager broadcasts into a new playlist field, updates the service and the
	 * list, and hides the spinner when expansion ends.
	 */
	class PlaylistManagerReceiver extends BroadcastReceiver {
	
		final com.mivorio.dev232445.app282492.Podcast9025 activity;

		PlaylistManagerReceiver(Podcast9025 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		
			String action = intent.getAction();
		
			if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)){
				//The playlist has been loaded
				boolean startPlaying = false;

				// Compared against the old playlist before it is replaced. A bound service with no
				// playlist also counts as startPlaying.
				if (activity.audioService != null){
					startPlaying = true;
					if (activity.audioService.getPlaylist() != null){
						startPlaying = activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
					}
				}

				// Repeat and shuffle are read before the field is replaced, so the loaded playlist
				// inherits the previous playlist's shuffle mode, which getPlayOrder prefers.
				RepeatMode setting = activity.getRepeatMode();
				ShuffleMode option = activity.getPlayOrder();
				Playlist playlist = Podcast9025_PlaylistManager.getCurrentPlaylist();
				if (playlist != null){
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(setting);
					activity.playlist.setShuffleMode(option);

					activity.updateServicePlaylist(activity.playlist);

					ListView lv = activity.getListView();
					activity.refreshList(lv);


					// The freshly loaded playlist is written back through savePlaylist. Only then
					// is it handed to the service, and only if the service had no playlist or the
					// same one.
					activity.savePlaylist();
					if (startPlaying){
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
				
					activity.updatePlaybackControls();
					activity.invalidateOptionsMenu();
				}
			
			} 
			else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)){
				// No usable saved playlist exists, so it is rebuilt by expansion, which shows the
				// spinner until PLAYLIST_EXPANDED.
				activity.expandPlaylist();
			} 
			else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)){
				//The playlist finished expanding
				boolean startPlaying = false;

				if (activity.audioService != null){
					startPlaying = true;
					if (activity.audioService.getPlaylist() != null){
						startPlaying = activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
					}
				}

				RepeatMode setting = activity.getRepeatMode();
				ShuffleMode option = activity.getPlayOrder();
				Playlist playlist = Podcast9025_PlaylistManager.getCurrentPlaylist();
				if (playlist != null){
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(setting);
					activity.playlist.setShuffleMode(option);

					activity.updateServicePlaylist(activity.playlist);

					ListView lv = activity.getListView();
					activity.refreshList(lv);

					if (startPlaying){
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
				
					activity.invalidateOptionsMenu();
				}
			
			
				// The spinner is hidden even when no new playlist could be read.
				activity.hideProgress();
			} 
			else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)){
			} 
			else if ("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.broadcast.ERROR".equals(action)){
				String statusCode = intent.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");

				if (statusCode != null){
					// valueOf throws if the status string is not a PlaylistStatus constant. Only
					// ERROR_EXPANDING changes anything, by hiding the spinner.
					PlaylistStatus status = PlaylistStatus.valueOf(statusCode);
					switch (status)
					{
						case ERROR_EXPANDING:
						{
							activity.hideProgress();
							break;
						}
						default:
							break;
					}
				}
			}
		
		}
	
	}

	/**
	 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts. It is registered in
	 * onStart and unregistered in onStop.
	 */
	class SetRingtoneReceiver extends BroadcastReceiver {
	
		final com.mivorio.dev232445.app282492.Podcast9025 activity;

		SetRingtoneReceiver(Podcast9025 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		
			String action = intent.getAction();
		
			if ("com.mivorio.dev232445.app282492.SetRingtoneService.RINGTONE_SET".equals(action)){

			} else if ("com.mivorio.dev232445.app282492.SetRingtoneService.ERROR".equals(action)){
			
			}
		
		}
	
	}
}
