/*
 * Exercises the Podcast9028 list screen started through AppHost. contextItem builds the context
 * menu the screen would show for a row and picks an entry by group id, so tests name entries by
 * number rather than title. Each action is followed by host.run before the row text, the
 * AudioService state, the screen's cache service, toasts and started intents are checked. Rows are
 * compared as title|status strings, and an empty status means the row has no playback or download
 * state.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

// Podcast9028 from the launcher, through the real services of the host's part
@RunWith(RobolectricTestRunner.class)
public class Podcast9028Test {
	/**
	 * URI of the episode at row 1.
	 */
	private static final String EPISODE2 = "http://media.example.com/podcast9028/episode2.mp3";
	private AppHost host;
	private Podcast9028 screen;
	private AudioService audio;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(new File("stubs/data"));
		// The activity comes from the controller the host returns; only the screen itself is kept.
		screen = host.start(Podcast9028.class).get();
		audio = host.service(AudioService.class);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	// a row as the list shows it: "title|status"
	private String row(int position) {
		// Builds a new view of the row from the adapter, so an empty status gives a trailing bar,
		// as in Episode 1|.
		ListView list = screen.getListView();
		View view = list.getAdapter().getView(position, null, list);
		return text(view, R.id.title_text) + "|" + text(view, R.id.status_text);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	// the context menu the screen builds for a row: its item of a group, null when not offered
	private MenuItem contextItem(int position, int group) {
		// A ContextMenuBuilder collects the entries the screen's onCreateContextMenu adds. The
		// menu info carries the row as both position and id, with no target view.
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		screen.onCreateContextMenu(menu, screen.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
		// Returns the first item of the group only, so each group is expected to hold at most one
		// entry for a row.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	private void choose(int position, int group) {
		// Fails with the group number when the row's menu lacks it, then hands the item to
		// onContextItemSelected as a tap would and runs the host.
		MenuItem item = contextItem(position, group);
		assertNotNull("context menu group " + group, item);
		screen.onContextItemSelected(item);
		host.run();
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
	public void listIsBuiltFromTheResources() {
		assertEquals("Podcast 9028", screen.getTitle().toString());
		// Three rows come from the app's resources, with the live stream at row 2 and no status on
		// any row yet.
		assertEquals(3, screen.getListView().getAdapter().getCount());
		assertEquals("Episode 1|", row(0));
		assertEquals("Live radio|", row(2));
	}

	@Test
	public void playPauseStopNextPreviousFromTheListAndItsButtons() {
		// The group numbers are the screen's own ids: here 14 starts playback and 16 pauses, as
		// the state checks after each confirm.
		choose(0, 14);
		assertTrue(audio.isPlaying());
		assertEquals("Episode 1|Playing", row(0));
		assertEquals("Episode 1", text(screen.getWindow().getDecorView(), R.id.track_title));
		choose(0, 16);
		assertTrue(audio.isPaused());
		assertEquals("Episode 1|Paused", row(0));
		click(R.id.play);
		assertTrue(audio.isPlaying());
		// next and prev move the service's track index by one from the current track, here from 0
		// to 1 and back.
		click(R.id.next);
		assertEquals(1, audio.getCurrentTrackIndex());
		assertEquals("Episode 2|Playing", row(1));
		click(R.id.prev);
		assertEquals(0, audio.getCurrentTrackIndex());
		click(R.id.stop);
		assertTrue(audio.isStopped());
		// After stop, the row's status returns to empty.
		assertEquals("Episode 1|", row(0));
	}

	@Test
	public void repeatModeIsSetFromTheMenuAndTheButtonAndKept() {
		// The menu sets ONE_TRACK on the service's playlist. The repeat button then steps to
		// ALL_TRACKS, toasts, and stores it in the SoundBoardActivity preferences, which a newly
		// started screen must read back.
		menu(R.id.repeat_mode_single);
		assertEquals(RepeatMode.ONE_TRACK, audio.getPlaylist().getRepeatMode());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
		assertEquals("Repeating all episodes", ShadowToast.getTextOfLatestToast());
		assertEquals("ALL_TRACKS", screen.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", Context.MODE_PRIVATE)
				.getString("REPEAT_MODE", null));
		Podcast9028 next = host.start(Podcast9028.class).get();
		assertEquals(RepeatMode.ALL_TRACKS, next.playlist.getRepeatMode());
	}

	@Test
	public void downloadShowsTheStateThenDeletes() {
		// Group 12 downloads; the file must exist and the row read Downloaded.
		choose(1, 12);
		assertTrue(screen.audioCacheService.isCached(EPISODE2));
		File file = new File(screen.audioCacheService.getFilePath(EPISODE2));
		assertTrue(file.isFile());
		assertEquals("Episode 2|Downloaded", row(1));
		// Group 19 deletes the file, after which group 12 must be offered again.
		choose(1, 19);
		assertFalse(file.exists());
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
		assertNotNull("downloadable again", contextItem(1, 12));
	}

	@Test
	public void cancelIsOfferedWhileDownloadingAndReachesTheDownloader() {
		// While the cache reports DOWNLOADING, the download entry (12) must be withheld and cancel
		// (13) offered. The cancel is not followed by a host run, since only the started-service
		// intent is checked.
		screen.audioCacheService.putItem(EPISODE2, CacheState.DOWNLOADING);
		assertNull(contextItem(1, 12));
		screen.onContextItemSelected(contextItem(1, 13));
		Intent cancel = shadowOf(screen.getApplication()).peekNextStartedService();
		assertEquals("com.mivorio.dev232445.app282492.FileDownloader.action.CANCEL", cancel.getAction());
		assertEquals(EPISODE2, cancel.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI"));
	}

	@Test
	public void downloadAndPlayPlaysTheDownloadedFile() {
		// Group 11 downloads and plays, so the service's current source must be the cached file
		// path rather than the URI.
		choose(1, 11);
		assertTrue(audio.isPlaying());
		assertEquals(1, audio.getCurrentTrackIndex());
		assertEquals(screen.audioCacheService.getFilePath(EPISODE2), audio.getCurrentSource());
	}

	@Test
	public void downloadFailsWithAMessageWhenTheHostDoesNotAnswer() {
		// With the host stopped before the download, nothing may be cached and some toast must be
		// shown.
		host.stop();
		choose(1, 12);
		assertFalse(screen.audioCacheService.isCached(EPISODE2));
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsWhatTheRowIs() {
		// Group 4 shares, sending the row's title followed by its URI.
		choose(0, 4);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Listening to Episode 1 http://media.example.com/podcast9028/episode1.mp3", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void trackInfoOfTheLiveStreamShowsItsStatus() {
		// Group 6 opens track info for the live row. The stream text must include 128, and the
		// screen's trackInfoItem must be cleared once the request is done.
		choose(2, 6);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.title_text).startsWith("Live radio"));
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.shoutcast_text).contains("128"));
		assertNull("request done", screen.trackInfoItem);
	}

	@Test
	public void goToCurrentTrackRowAndPreferencesOpenTheirScreens() {
		// Before anything plays there is no current track, so the menu only toasts.
		menu(R.id.goto_current_track);
		assertEquals("No current track.", ShadowToast.getTextOfLatestToast());
		choose(1, 14);
		// After group 14 on row 1, goto current track opens the episode screen at TRACK_INDEX 1,
		// and a plain tap on row 0 opens it at 0.
		menu(R.id.goto_current_track);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(Podcast9028_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
		shadowOf(screen.getListView()).performItemClick(0);
		assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("TRACK_INDEX", -1));
		menu(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
