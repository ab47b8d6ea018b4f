/*
 * Drives the Podcast9027 list screen under Robolectric the way a user would. An AppHost built over
 * the stubs/data directory starts the activity and hands back the AudioService and
 * AudioCacheService instances whose state the tests assert. setUp starts a fresh host and screen
 * for each test, and tearDown stops the host. Actions go through long-press context menus, button
 * clicks and options-menu items. The host is run after each action so the checks on player, cache,
 * broadcasts, toasts and started intents see its outcome. Broadcasts are matched by short action
 * name, with the package prefix added by the helper.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// Podcast9027 as the launcher starts it, its podcast fed by the stand-in host: a feed of two episodes
@RunWith(RobolectricTestRunner.class)
public class Podcast9027Test {
	/**
	 * Package prefix joined to broadcast actions, the preferences file name and downloader actions
	 * and extras; every lookup by name depends on it matching the app's package.
	 */
	private static final String PKG = "com.mivorio.dev232445.app282492";
	/**
	 * Row 0 of the list is episode 2 and row 1 is episode 1, which is why tests acting on row 1
	 * expect EPISODE1 and those on row 0 expect EPISODE2.
	 */
	private static final String EPISODE1 = "http://media.example.com/podcast9027/episode1.mp3";
	private static final String EPISODE2 = "http://media.example.com/podcast9027/episode2.mp3";
	/**
	 * The test application, whose shadow records the broadcasts, started services and started
	 * activities the assertions read, and whose file and preference storage the screen writes to.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private AppHost host;
	private ActivityController<Podcast9027> controller;
	private Podcast9027 screen;
	private AudioService player;
	private AudioCacheService cache;

	@Before
	public void setUp() throws Exception {
		// Each test builds its own host over stubs/data, so playback and downloads start from
		// nothing.
		host = new AppHost(new File("stubs/data"));
		// The controller is kept so that one test can take this same activity through its
		// lifecycle callbacks.
		controller = host.start(Podcast9027.class);
		screen = controller.get();
		// host.service returns the service instances the screen talks to, so their state can be
		// asserted directly.
		player = host.service(AudioService.class);
		cache = host.service(AudioCacheService.class);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void listIsExpandedFromTheFeedSavedAndLoadedOnTheNextStart() {
		assertEquals("Podcast 9027", screen.getTitle().toString());
		assertEquals(2, screen.getListView().getCount());
		assertEquals("Episode 2 of podcast 9027", row(0, R.id.title_text));
		// On the first start the manager expands the feed and broadcasts PLAYLIST_EXPANDED, and
		// the test expects the result to be written to Podcast9027_playlist.json in the app's
		// files directory.
		assertTrue(broadcast("Podcast9027.PlaylistManager.broadcast.PLAYLIST_EXPANDED"));
		assertTrue(app.getFileStreamPath("Podcast9027_playlist.json").isFile());

		// A second start on the same host must announce PLAYLIST_LOADED instead, reading back the
		// same two rows.
		Podcast9027 next = host.start(Podcast9027.class).get();
		assertTrue(broadcast("Podcast9027.PlaylistManager.broadcast.PLAYLIST_LOADED"));
		assertEquals(2, next.getListView().getCount());
	}

	@Test
	public void refreshExpandsAgainAndAFailedExpandKeepsTheList() throws Exception {
		// Clears the broadcasts from setUp's expand, so the PLAYLIST_EXPANDED checked below can
		// only come from the refresh.
		shadowOf(app).clearBroadcastIntents();
		assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
		// While the refresh runs, the refresh item's view is a ProgressBar; it must stop being one
		// once the host has run the expand.
		assertTrue(screen.findViewById(R.id.refresh) instanceof ProgressBar);
		host.run();
		assertTrue(broadcast("Podcast9027.PlaylistManager.broadcast.PLAYLIST_EXPANDED"));
		assertFalse(screen.findViewById(R.id.refresh) instanceof ProgressBar);

		host.stop();
		host = new AppHost(new File("stubs/data/media.example.com")); // a host without the feed
		shadowOf(app).clearBroadcastIntents();
		shadowOf(screen).clickMenuItem(R.id.refresh);
		host.run();
		assertTrue(broadcast("Podcast9027.PlaylistManager.broadcast.ERROR"));
		// A failed expand records ERROR_EXPANDING as the manager's status but keeps the two rows
		// already shown, and the progress view is cleared as on success.
		assertEquals(PlaylistStatus.ERROR_EXPANDING, Podcast9027_PlaylistManager.readStatus(screen));
		assertEquals(2, screen.getListView().getCount());
		assertFalse(screen.findViewById(R.id.refresh) instanceof ProgressBar);
	}

	@Test
	public void contextMenuStreamsPausesAndStopsAnEpisode() {
		// Row 1 is episode 1, so streaming it makes EPISODE1 the current item, and the row status
		// and the track title bar must follow.
		contextMenu(1, "Stream");
		assertTrue(player.isPlaying());
		assertEquals(EPISODE1, player.getCurrentItem().getUri());
		assertEquals("Playing", row(1, R.id.status_text));
		assertTrue(((TextView) screen.findViewById(R.id.track_title)).getText().toString().contains("Episode 1 of podcast 9027"));
		contextMenu(1, "Pause");
		assertTrue(player.isPaused());
		TextView time = (TextView) screen.findViewById(R.id.time_current);
		// Nothing has played forward before the pause, so the clock reads 0:00.
		assertEquals("0:00", time.getText().toString());
		assertEquals(View.INVISIBLE, time.getVisibility()); // blinks while paused
		contextMenu(1, "Stop");
		assertTrue(player.isStopped());
		// Stopping leaves the clock visible again.
		assertEquals(View.VISIBLE, time.getVisibility());
	}

	@Test
	public void buttonsPlayPauseStopAndMoveThroughTheList() {
		// Starting on row 0 (episode 2), next must move to episode 1 and prev back to episode 2,
		// so the play order follows the list order.
		contextMenu(0, "Stream");
		click(R.id.next);
		assertEquals(EPISODE1, player.getCurrentItem().getUri());
		click(R.id.prev);
		assertEquals(EPISODE2, player.getCurrentItem().getUri());
		click(R.id.pause);
		assertTrue(player.isPaused());
		click(R.id.play);
		assertTrue(player.isPlaying());
		click(R.id.stop);
		assertTrue(player.isStopped());
	}

	@Test
	public void repeatModeFromTheMenuIsKeptAndTheRepeatButtonStepsOnFromIt() {
		// Choosing repeat all must both store ALL_TRACKS under REPEAT_MODE in the
		// SoundBoardActivity preferences and set it on the screen's playlist.
		shadowOf(screen).clickMenuItem(R.id.repeat_mode_all);
		assertEquals("ALL_TRACKS", app.getSharedPreferences(PKG + ".SoundBoardActivity", 0).getString("REPEAT_MODE", ""));
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
		// The repeat button steps on from the current mode, so from ALL_TRACKS it lands on OFF and
		// toasts the new mode.
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.OFF, Podcast9027.getRepeatMode());
		assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadShowsOnTheRowAndDeleteRemovesTheFile() {
		contextMenu(1, "Download");
		// The download completes within contextMenu's host run, so the cache must report the URI,
		// a real file must sit at its path, and the row must show the DOWNLOADED label.
		assertTrue(cache.isCached(EPISODE1));
		assertTrue(new File(cache.getFilePath(EPISODE1)).isFile());
		assertEquals(CacheState.DOWNLOADED.getLabel(screen), row(1, R.id.status_text));
		contextMenu(1, "Delete download");
		assertFalse(new File(cache.getFilePath(EPISODE1)).exists());
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cacheSyncOnReturnUnflagsADownloadWhoseFileIsGoneEvenOffline() {
		contextMenu(1, "Download");
		contextMenu(0, "Download");
		// Episode 1's file is deleted without telling the cache, while episode 2's stays; storage
		// is then reported mounted and the network absent.
		assertTrue(new File(cache.getFilePath(EPISODE1)).delete());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Taking the same activity through pause and back to resume triggers the sync on return,
		// which must drop EPISODE1 despite the missing network and keep EPISODE2.
		controller.pause().stop().restart().start().resume();
		host.run();
		assertFalse(cache.isCached(EPISODE1));
		assertTrue(cache.isCached(EPISODE2));
	}

	@Test
	public void downloadAndPlayPlaysTheDownloadedFile() {
		contextMenu(1, "Download and play");
		assertTrue(cache.isCached(EPISODE1));
		assertTrue(player.isPlaying());
		assertEquals(EPISODE1, player.getCurrentItem().getUri());
		// isStreaming false shows the player uses the downloaded file rather than the remote URI.
		assertFalse(player.isStreaming());
	}

	@Test
	public void cancelIsOfferedWhileDownloading() {
		// With the cache marking EPISODE1 as downloading, row 1's menu must offer Cancel download.
		cache.putItem(EPISODE1, CacheState.DOWNLOADING);
		ListView items = showContextMenu(1);
		select(items, "Cancel download");
		// The cancel reaches the downloader as a started-service intent carrying the CANCEL action
		// and the episode's URI in FROM_URI; peek reads it without removing it from the queue.
		Intent cancel = shadowOf(app).peekNextStartedService();
		assertEquals(PKG + ".FileDownloader.action.CANCEL", cancel.getAction());
		assertEquals(EPISODE1, cancel.getStringExtra(PKG + ".extra.FROM_URI"));
	}

	@Test
	public void shareSendsWhatTheUserListensTo() {
		contextMenu(0, "Share");
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to Episode 2 of podcast 9027"));
	}

	@Test
	public void trackInfoShowsTheEpisode() {
		contextMenu(0, "Track info");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Episode 2 of podcast 9027", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("What episode 2 is about.", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
		// The screen's showingTrackInfo flag must be set while the dialog is up.
		assertTrue(screen.showingTrackInfo);
	}

	@Test
	public void gotoCurrentTrackOpensTheEpisodeScreenAndPreferencesOpen() {
		contextMenu(1, "Stream");
		shadowOf(screen).clickMenuItem(R.id.goto_current_track);
		Intent episode = shadowOf(app).getNextStartedActivity();
		assertEquals(Podcast9027_Episode.class.getName(), episode.getComponent().getClassName());
		// TRACK_INDEX carries the row of the current track: 1 here, for the streamed episode.
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
		shadowOf(screen).clickMenuItem(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAPlaylistTheButtonsSaySo() {
		// Built directly with Robolectric rather than through the host, this screen has no
		// playlist, so the next button and goto current track must only toast.
		Podcast9027 early = Robolectric.buildActivity(Podcast9027.class).setup().get();
		early.findViewById(R.id.next).performClick();
		assertEquals("No playlist.", ShadowToast.getTextOfLatestToast());
		shadowOf(early).clickMenuItem(R.id.goto_current_track);
		assertEquals("No current track.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Scans every broadcast sent since the last clear for the prefixed action and returns true on
	 * the first match, false if none. A broadcast from earlier in the test can therefore satisfy a
	 * later check unless the list is cleared first.
	 */
	private boolean broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ((PKG + "." + action).equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private String row(int position, int viewId) {
		ListView list = screen.getListView();
		// Asks the adapter for a fresh view of the row rather than the list's child, so the text
		// reflects the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	private void click(int viewId) {
		screen.findViewById(viewId).performClick();
		host.run();
	}

	// a long press on the row opens its context menu
	private ListView showContextMenu(int position) {
		ListView list = screen.getListView();
		// showContextMenuForChild must return true, meaning the long press was handled. The menu
		// then appears as the latest AlertDialog, and its ListView holds the entries.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertNotNull(items);
		return items;
	}

	/**
	 * Matches entries by their toString (the title) and clicks with the index as both position and
	 * id. It fails the test when the title is absent, so an entry a row's state should not offer
	 * is caught.
	 */
	private void select(ListView items, String title) {
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(items.getAdapter().getItem(i).toString())) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		fail(title + " is not in the context menu");
	}

	private void contextMenu(int position, String title) {
		// Opens the row's menu, picks the entry and runs the host, so the chosen action's work is
		// done before the caller asserts.
		select(showContextMenu(position), title);
		host.run();
	}
}
