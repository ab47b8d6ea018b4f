/*
 * Tests the Podcast9031 list screen as AppHost starts it, with the audio and cache services taken
 * from the host. start() builds the host over a data folder and keeps the controller, screen and
 * services in fields. Every helper that acts as a user calls host.run() afterwards so the queued
 * work finishes before asserting; the exception is pick(), which leaves that to contextMenu() or
 * the caller. Tests check rows through the list's child views, count visible progress bars in the
 * view tree, and count broadcasts by action suffix. The @After method stops whichever host the
 * test created.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// Podcast9031 as the launcher starts it, with its services and the podcast-host stand-in (host.AppHost)
@RunWith(RobolectricTestRunner.class)
public class Podcast9031Test {
	private static final String EPISODE1 = "http://media.example.com/podcast9031/episode1.mp3";
	private static final String EPISODE2 = "http://media.example.com/podcast9031/episode2.mp3";
	/**
	 * Set by start() or directly by a test, and stopped after every test.
	 */
	private AppHost host;
	/**
	 * Only start() sets this; the last test builds its activity without it.
	 */
	private ActivityController<Podcast9031> controller;
	private Podcast9031 screen;
	private AudioService player;
	private AudioCacheService cache;

	/**
	 * The data folder decides what the host can answer; the tests use stubs/data and
	 * target/no-host.
	 */
	private void start(String dataFolder) throws Exception {
		host = new AppHost(new File(dataFolder));
		controller = host.start(Podcast9031.class);
		screen = controller.get();
		player = host.service(AudioService.class);
		cache = host.service(AudioCacheService.class);
	}

	@After
	public void stop() {
		host.stop();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private void menu(int id) {
		shadowOf(screen).clickMenuItem(id);
		host.run();
	}

	/**
	 * Returns whether the item was found. Running the host afterwards lets the action the item set
	 * off finish.
	 */
	private boolean contextMenu(int row, String title) {
		boolean found = pick(row, title);
		host.run();
		return found;
	}

	// long-presses a row and picks the context menu item with this title (false if the menu lacks it)
	private boolean pick(int row, String title) {
		// getChildAt indexes the visible child views, which here are all rows because the list
		// holds two episodes.
		screen.getListView().getChildAt(row).performLongClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(items.getAdapter().getItem(i).toString())) {
				shadowOf(items).performItemClick(i);
				return true;
			}
		}
		// When no item matches, the menu is dismissed so the next long-press starts from a closed
		// dialog.
		ShadowDialog.getLatestDialog().dismiss();
		return false;
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String status(int row) {
		return text(screen.getListView().getChildAt(row), R.id.status_text);
	}

	/**
	 * Counts shown ProgressBars depth-first. The loop condition checks for ViewGroup, so a plain
	 * view contributes only itself, and a bar inside a hidden parent is not counted because
	 * isShown() checks ancestors.
	 */
	private int visibleProgressBars(View view) {
		int found = view instanceof ProgressBar && view.isShown() ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found += visibleProgressBars(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	/**
	 * Matches on the suffix, so package-qualified actions count. All broadcasts since the
	 * application started are included, not just the latest.
	 */
	private int broadcasts(String action) {
		int found = 0;
		for (Intent intent : shadowOf(screen.getApplication()).getBroadcastIntents()) {
			found += intent.getAction().endsWith(action) ? 1 : 0;
		}
		return found;
	}

	@Test
	public void firstStartExpandsTheFeedPlaysTheFirstEpisodeAndNextStartLoadsTheSavedList() throws Exception {
		start("stubs/data");
		ListView list = screen.getListView();
		assertEquals(2, list.getChildCount());
		assertEquals("Episode 2 of podcast 9031", text(list.getChildAt(0), R.id.title_text));
		assertEquals("Episode 1 of podcast 9031", text(list.getChildAt(1), R.id.title_text));
		// The first start writes the expanded list to Podcast9031_playlist.json in the app's
		// private files.
		assertTrue(screen.getFileStreamPath("Podcast9031_playlist.json").exists());
		assertTrue(player.isPlaying());
		assertEquals(EPISODE2, player.getCurrentUrl());
		assertEquals("Episode 2 of podcast 9031", text(screen.getWindow().getDecorView(), R.id.track_title));
		assertEquals("Playing", status(0));

		// A second screen started on the same host gives exactly one PLAYLIST_LOADED broadcast:
		// the load from the saved file, which the first start did not send.
		screen = host.start(Podcast9031.class).get();
		assertEquals(1, broadcasts("PLAYLIST_LOADED"));
		assertEquals(2, screen.getListView().getChildCount());
	}

	@Test
	public void refreshShowsProgressOnTheRefreshItemWhileTheFeedIsExpanded() throws Exception {
		start("stubs/data");
		// The decor view covers the whole window, so the indicator is found wherever the menu item
		// shows it.
		assertEquals(0, visibleProgressBars(screen.getWindow().getDecorView()));
		shadowOf(screen).clickMenuItem(R.id.refresh);
		assertEquals(1, visibleProgressBars(screen.getWindow().getDecorView()));
		host.run();
		assertEquals(0, visibleProgressBars(screen.getWindow().getDecorView()));
		// The count is two: one expand from the first start and one from the refresh.
		assertEquals(2, broadcasts("PLAYLIST_EXPANDED"));
		assertEquals(2, screen.getListView().getChildCount());
	}

	@Test
	public void buttonsAndContextMenuPlayPauseStopSkipThroughTheAudioService() throws Exception {
		start("stubs/data");
		click(R.id.pause);
		assertTrue(player.isPaused());
		// Pausing right after start leaves the position at 0:00, and the playing row's status
		// changes to Paused.
		assertEquals("0:00", text(screen.getWindow().getDecorView(), R.id.time_current));
		assertEquals("Paused", status(0));
		click(R.id.play);
		assertTrue(player.isPlaying());
		click(R.id.next);
		assertEquals(EPISODE1, player.getCurrentUrl());
		click(R.id.prev);
		assertEquals(EPISODE2, player.getCurrentUrl());
		// Row 0 holds episode 2, the playing one, so Pause and Stop act on it, while Stream on row
		// 1 starts episode 1.
		assertTrue(contextMenu(0, "Pause"));
		assertTrue(player.isPaused());
		assertTrue(contextMenu(0, "Stop"));
		assertTrue(player.isStopped());
		assertTrue(contextMenu(1, "Stream"));
		assertEquals(EPISODE1, player.getCurrentUrl());
		assertTrue(player.isPlaying());
		menu(R.id.stop);
		assertTrue(player.isStopped());
	}

	@Test
	public void repeatMenuSetsTheModeAndTheRepeatButtonCyclesFromIt() throws Exception {
		start("stubs/data");
		menu(R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
		assertEquals("ALL_TRACKS", screen.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", 0)
				.getString("REPEAT_MODE", null));
		// The button cycles ALL_TRACKS, then OFF, then ONE_TRACK, and the last step announces
		// itself in a toast.
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.OFF, screen.playlist.getRepeatMode());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, screen.playlist.getRepeatMode());
		assertEquals("Repeating the current episode", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsAreCachedPlayedCancelledAndDeleted() throws Exception {
		start("stubs/data");
		File file = new File(cache.getFilePath(EPISODE1));
		assertTrue(contextMenu(1, "Download"));
		assertTrue(file.exists());
		assertEquals("Downloaded", status(1));
		// Once the file is cached, the row no longer offers Download, so pick() finds nothing and
		// returns false.
		assertFalse(contextMenu(1, "Download"));
		assertTrue(contextMenu(1, "Delete download"));
		assertFalse(file.exists());
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());

		assertTrue(contextMenu(1, "Download and play"));
		assertTrue(player.isPlaying());
		// Download and play plays from the cache's file path rather than the episode URL.
		assertEquals(file.getPath(), player.getCurrentSource());

		cache.putItem(EPISODE2, CacheState.DOWNLOADING);
		// pick() is used without running the host, so the started-service intent is still queued
		// for inspection. It names the episode by the FROM_URI extra.
		assertTrue(pick(0, "Cancel download"));
		Intent cancel = shadowOf(screen.getApplication()).getNextStartedService();
		assertEquals(FileDownloader.ACTION_CANCEL, cancel.getAction());
		assertEquals(EPISODE2, cancel.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI"));
	}

	@Test
	public void shareSendsTheListeningToText() throws Exception {
		start("stubs/data");
		assertTrue(contextMenu(1, "Share"));
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is Listening to, the title, a parenthesised group of details, then the
		// episode URL.
		assertEquals("Listening to Episode 1 of podcast 9031 (Mivorio, Podcast 9031, Jun 1, 2026) " + EPISODE1,
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void trackInfoShowsTheEpisodeInItsDialog() throws Exception {
		start("stubs/data");
		assertTrue(contextMenu(1, "Track info"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Episode 1 of podcast 9031", text(dialog.getWindow().getDecorView(), R.id.title_text));
		assertEquals("What episode 1 is about.", text(dialog.getWindow().getDecorView(), R.id.description_text));
		// The screen clears its pending track-info item once the dialog has been built.
		assertNull(screen.trackInfoItem);
	}

	@Test
	public void currentTrackRowsAndPreferencesOpenTheirScreens() throws Exception {
		start("stubs/data");
		menu(R.id.goto_current_track);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(Podcast9031_Episode.class.getName(), episode.getComponent().getClassName());
		// Index 0 is the playing episode's row. Clicking row 1 sends index 1, and -1 would mean
		// the extra was missing.
		assertEquals(0, episode.getIntExtra("TRACK_INDEX", -1));
		shadowOf(screen.getListView()).performItemClick(1);
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("TRACK_INDEX", -1));
		menu(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anExpandTheHostDoesNotAnswerLeavesNoPlaylist() throws Exception {
		// Over this folder the screen ends with no rows and no progress, and next only shows the
		// No playlist. toast.
		start("target/no-host");
		assertEquals(0, screen.getListView().getChildCount());
		assertEquals(0, visibleProgressBars(screen.getWindow().getDecorView()));
		click(R.id.next);
		assertEquals("No playlist.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutExternalStorageADownloadIsNoLongerOffered() throws Exception {
		start("stubs/data");
		assertTrue(contextMenu(1, "Download"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounting storage and then cycling the activity through stop and restart makes the
		// screen recheck the cache. Episode 1 then counts as not cached, and Delete download is no
		// longer offered.
		controller.pause().stop().restart().resume();
		host.run();
		assertFalse(cache.isCached(EPISODE1));
		assertFalse(contextMenu(1, "Delete download"));
	}

	// made anew while the info of a bundled episode was read: its dialog is shown again before the list is loaded again
	@Test
	public void trackInfoOfABundledEpisodeIsShownAgainBeforeTheListIsLoaded() throws Exception {
		// The host is created but not used to start the activity, so the activity is built
		// directly from a saved-state Bundle.
		host = new AppHost(new File("stubs/data"));
		AudioItemBuilder intro = new AudioItemBuilder();
		intro.name = "Introduction";
		intro.url = "introduction.mp3";
		intro.sourceType = SourceType.ASSET;
		Bundle state = new Bundle();
		// The saved item is a bundled asset, not a feed URL, and it sits under the key the screen
		// restores from.
		state.putParcelable("GettingTrackInfo", intro.build());
		screen = Robolectric.buildActivity(Podcast9031.class).setup(state).get();
		screen.showDialog(3); // as the system shows the saved dialog again (Robolectric keeps none)
		host.run();
		assertEquals("Introduction", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
		// The restored dialog shows the bundled item, and after host.run() the list still loads
		// both episodes.
		assertEquals(2, screen.getListView().getChildCount());
	}
}
