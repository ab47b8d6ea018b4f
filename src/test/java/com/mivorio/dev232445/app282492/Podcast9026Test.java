/*
 * Runs end-to-end tests of the Podcast9026 list screen with helpers of its own. Each test gets a
 * host over stubs/data and opens the screen. The context menu is driven by calling
 * onCreateContextMenu and onContextItemSelected directly, with no long-press on a laid-out row.
 * Tests that need fetching to fail set the http.proxyPort property to a port with nothing
 * listening, then check that the saved list is loaded or that the expand ends in ERROR_EXPANDING.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class Podcast9026Test {
	private static final String EPISODE = "http://media.example.com/podcast9026/episode";
	private AppHost host;
	private Podcast9026 screen;

	@Before
	public void start() throws Exception {
		host = new AppHost(new File("stubs/data"));
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Port 0 lets the system pick a free port, and the socket is closed at once, so the returned
	 * port normally has no listener and connections to it are refused.
	 */
	private static int deadPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	private void open() {
		// Only the activity from the controller is kept, since these tests never step its
		// lifecycle.
		screen = host.start(Podcast9026.class).get();
	}

	private String row(int row, int id) {
		ListView list = screen.getListView();
		// Builds a fresh view for the row from the adapter, so no layout is needed. A hidden text
		// view reads as an empty string.
		View view = list.getAdapter().getView(row, null, list);
		TextView text = (TextView) view.findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	private AudioService player() {
		return host.service(AudioService.class);
	}

	// a ProgressBar shown in the action bar
	private boolean progress() {
		return find(screen.getWindow().getDecorView());
	}

	/**
	 * Checks the view itself before its children and stops at the first shown ProgressBar.
	 */
	private static boolean find(View view) {
		if (view instanceof ProgressBar && view.isShown()) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	// long-press on a row, then the menu entry with this title
	private boolean select(int row, int title) {
		// The screen fills a new ContextMenuBuilder as a long-press would. The menu info carries
		// the row as both position and id.
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		ListView list = screen.getListView();
		screen.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list, row, row));
		// Titles are matched against the string resource. If no entry matches, or the selected
		// entry is not handled, the result is false.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(screen.getString(title))) {
				return screen.onContextItemSelected(menu.getItem(i));
			}
		}
		return false;
	}

	private boolean choose(int row, int title) {
		// select does not run the host; choose does, so the asserts after it see the finished
		// work.
		boolean chosen = select(row, title);
		host.run();
		return chosen;
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private void menu(int id) {
		shadowOf(screen).clickMenuItem(id);
		host.run();
	}

	@Test
	public void episodesAreExpandedFromTheFeedSavedAndLoadedAgain() throws Exception {
		open();
		assertEquals("Podcast 9026", screen.getTitle());
		assertEquals(2, screen.getListView().getAdapter().getCount());
		assertEquals("Episode 2 of podcast 9026", row(0, R.id.title_text));
		assertEquals("Jun 1, 2026", row(1, R.id.date_text));
		// Saving after the expand leaves Podcast9026_playlist.json in the files directory.
		assertTrue(new File(screen.getFilesDir(), "Podcast9026_playlist.json").isFile());

		// the host is gone: the next start loads the saved list
		System.setProperty("http.proxyPort", String.valueOf(deadPort()));
		screen = host.start(Podcast9026.class).get();
		assertEquals(2, screen.getListView().getAdapter().getCount());
	}

	@Test
	public void refreshShowsProgressUntilTheFeedIsExpandedAgain() throws Exception {
		open();
		// The refresh is clicked without host.run, so the progress bar is seen while the expand
		// runs. After the run, the status is SAVED again.
		shadowOf(screen).clickMenuItem(R.id.refresh);
		assertTrue(progress());
		host.run();
		assertFalse(progress());
		assertEquals(PlaylistStatus.SAVED, Podcast9026_PlaylistManager.readStatus(screen));
		assertEquals("Episode 1 of podcast 9026", row(1, R.id.title_text));
	}

	@Test
	public void playbackFromTheButtonsAndTheContextMenu() {
		open();
		// the first start plays the first episode
		assertTrue(player().isPlaying());
		// The row's status text follows the player: Playing at first, then Paused after the pause
		// button.
		assertEquals("Playing", row(0, R.id.status_text));
		assertEquals("Episode 2 of podcast 9026", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
		click(R.id.pause);
		assertTrue(player().isPaused());
		assertEquals("Paused", row(0, R.id.status_text));
		click(R.id.play);
		assertTrue(player().isPlaying());
		click(R.id.next);
		// Track indexes follow list order, with 0 being the newer episode.
		assertEquals(1, player().getCurrentTrackIndex());
		click(R.id.prev);
		assertEquals(0, player().getCurrentTrackIndex());
		click(R.id.stop);
		assertTrue(player().isStopped());

		// Each handled entry returns true. After Stop, the last choose returns false, either
		// because no Pause entry is listed or because it is not handled.
		assertTrue(choose(1, R.string.audio_context_menu_stream));
		assertEquals(1, player().getCurrentTrackIndex());
		assertTrue(player().isPlaying());
		assertTrue(choose(1, R.string.audio_context_menu_pause));
		assertTrue(player().isPaused());
		assertTrue(choose(1, R.string.audio_context_menu_stop));
		assertTrue(player().isStopped());
		assertFalse(choose(1, R.string.audio_context_menu_pause));
	}

	@Test
	public void repeatModeFromTheButtonAndTheMenuIsKept() {
		open();
		// The button goes from the starting mode to ONE_TRACK, then to ALL_TRACKS. The menu then
		// sets ONE_TRACK, which is stored by name.
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, screen.playlist.getRepeatMode());
		assertEquals("Repeating the current episode", ShadowToast.getTextOfLatestToast());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
		menu(R.id.repeat_mode_single);
		assertEquals("ONE_TRACK", screen.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", 0)
				.getString("REPEAT_MODE", null));
		// a new start reads it
		screen = host.start(Podcast9026.class).get();
		// Starting from ONE_TRACK, one press steps the mode to ALL_TRACKS.
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
	}

	@Test
	public void downloadsShowOnTheRowsAndCanBeDeletedOrPlayed() {
		open();
		// Playback is stopped first, so the check below can show that a plain download does not
		// start playing.
		click(R.id.stop);
		AudioCacheService cache = host.service(AudioCacheService.class);
		assertTrue(choose(1, R.string.audio_context_menu_download));
		assertEquals("Downloaded", row(1, R.id.status_text));
		File file = new File(cache.getFilePath(EPISODE + "1.mp3"));
		assertTrue(file.isFile());
		assertFalse(player().isPlaying());

		// Deleting removes the file, shows a toast and clears the row's status.
		assertTrue(choose(1, R.string.audio_context_menu_delete));
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertEquals("", row(1, R.id.status_text));

		// Download and play writes the file again and plays row 1 from it rather than streaming.
		assertTrue(choose(1, R.string.audio_context_menu_download_and_play));
		assertTrue(file.isFile());
		assertTrue(player().isPlaying());
		assertEquals(1, player().getCurrentTrackIndex());
		assertFalse(player().isStreaming());

		// a running download can be cancelled
		cache.putItem(EPISODE + "2.mp3", CacheState.DOWNLOADING);
		// select is used alone, without a host run. The next started service is the downloader's
		// CANCEL, which carries the episode URL in FROM_URI.
		assertTrue(select(0, R.string.audio_context_menu_cancel_download));
		Intent cancel = shadowOf(screen.getApplication()).getNextStartedService();
		assertEquals("com.mivorio.dev232445.app282492.FileDownloader.action.CANCEL", cancel.getAction());
		assertEquals(EPISODE + "2.mp3", cancel.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI"));
	}

	@Test
	public void shareAndTrackInfoOfAnEpisode() {
		open();
		assertTrue(choose(1, R.string.audio_context_menu_share));
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The fields inside the brackets come in a different order than in the Podcast9025 share
		// text.
		assertEquals("Listening to Episode 1 of podcast 9026 (Mivorio, Podcast 9026, Jun 1, 2026) " + EPISODE + "1.mp3",
				share.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(choose(1, R.string.track_info_dialog_title));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Episode 1 of podcast 9026", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("What episode 1 is about.", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void currentTrackAndPreferencesOpenTheirScreens() {
		open();
		menu(R.id.goto_current_track);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(Podcast9026_Episode.class.getName(), episode.getComponent().getClassName());
		// The first start plays the first episode, so TRACK_INDEX is 0.
		assertEquals(0, episode.getIntExtra("TRACK_INDEX", -1));
		// The screen's playlist and the manager's current playlist are the same object, checked by
		// identity.
		assertSame(screen.playlist, Podcast9026_PlaylistManager.getCurrentPlaylist());
		menu(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheHostTheExpandFailsAndThereIsNoPlaylist() throws Exception {
		// The port is set before the screen opens, so the first expand fails. The status is
		// ERROR_EXPANDING, no progress is shown and there is no adapter. next and
		// goto_current_track each answer with a toast.
		System.setProperty("http.proxyPort", String.valueOf(deadPort()));
		open();
		assertEquals(PlaylistStatus.ERROR_EXPANDING, Podcast9026_PlaylistManager.readStatus(screen));
		assertFalse(progress());
		assertNull(screen.getListAdapter());
		click(R.id.next);
		assertEquals("No playlist.", ShadowToast.getTextOfLatestToast());
		menu(R.id.goto_current_track);
		assertEquals("No current track.", ShadowToast.getTextOfLatestToast());
	}
}
