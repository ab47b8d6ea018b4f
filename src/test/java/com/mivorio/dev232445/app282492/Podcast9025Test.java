package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

// Podcast9025 started as the launcher does, in the host (services, media, the podcast-host stand-in), used as a user would
@RunWith(RobolectricTestRunner.class)
public class Podcast9025Test {
	private static final String EPISODE1 = "http://media.example.com/podcast9025/episode1.mp3";
	private static final String EPISODE2 = "http://media.example.com/podcast9025/episode2.mp3";
	private AppHost host;
	private ActivityController<Podcast9025> controller;
	private Podcast9025 screen;
	private AudioService audio;
	private AudioCacheService cache;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(new File("stubs/data"));
		audio = host.service(AudioService.class);
		cache = host.service(AudioCacheService.class);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void start() {
		controller = host.start(Podcast9025.class);
		screen = controller.get();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	private String rows() {
		ListView list = screen.getListView();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.append(texts(list.getAdapter().getView(i, null, list))).append("\n");
		}
		return rows.toString();
	}

	// long-presses a row; with a label, picks that entry of the context menu; returns the menu's entries
	private String contextMenu(int position, String label) {
		ListView list = screen.getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.getChildAt(position).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			String entry = String.valueOf(menu.getListView().getAdapter().getItem(i));
			entries.append(entry).append(",");
			if (entry.equals(label)) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		menu.dismiss();
		return entries.toString();
	}

	private void pick(int position, String label) {
		contextMenu(position, label);
		host.run();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		host.run();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void menu(int id) {
		shadowOf(screen).clickMenuItem(id);
		host.run();
	}

	private boolean progressShown() {
		return find(screen.getWindow().getDecorView(), ProgressBar.class);
	}

	private static boolean find(View view, Class<?> type) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), type)) return true;
		}
		return type.isInstance(view) && view.isShown();
	}

	@Test
	public void listIsExpandedFromTheFeedThenLoadedFromItsSavedFile() {
		start();
		String episodes = rows();
		assertTrue(episodes.matches("Episode 2 of podcast 9025\\|Jun 2, 2026\\|.*\nEpisode 1 of podcast 9025\\|Jun 1, 2026\\|\n"));
		host.stop();
		start();
		assertEquals(episodes, rows());
	}

	@Test
	public void refreshShowsProgressUntilTheFeedIsExpanded() {
		start();
		shadowOf(screen).clickMenuItem(R.id.refresh);
		assertTrue(progressShown());
		host.run();
		assertFalse(progressShown());
		assertEquals(2, screen.getListAdapter().getCount());
		host.stop();
		menu(R.id.refresh);
		assertFalse(progressShown());
		assertEquals(2, screen.getListAdapter().getCount());
	}

	@Test
	public void playbackFromTheContextMenuAndTheButtons() {
		start();
		pick(0, "Stream");
		assertTrue(audio.isPlaying());
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		assertTrue(rows().startsWith("Episode 2 of podcast 9025|Jun 2, 2026|Playing|"));
		assertEquals("Episode 2 of podcast 9025", text(R.id.track_title));
		click(R.id.next);
		assertEquals(EPISODE1, audio.getCurrentItem().getUri());
		click(R.id.prev);
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		click(R.id.pause);
		assertTrue(audio.isPaused());
		assertEquals(FormatUtils.formatTime(audio.getPosition()), text(R.id.time_current));
		click(R.id.play);
		assertTrue(audio.isPlaying());
		assertTrue(contextMenu(0, "Pause").contains("Stop"));
		host.run();
		assertTrue(audio.isPaused());
		pick(0, "Stop");
		assertTrue(audio.isStopped());
	}

	@Test
	public void repeatModeIsKeptAndTheRepeatButtonStepsOnFromIt() {
		start();
		menu(R.id.repeat_mode_all);
		assertEquals("ALL_TRACKS", screen.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", 0).getString("REPEAT_MODE", null));
		click(R.id.indicator_repeat_box);
		assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, screen.playlist.getRepeatMode());
	}

	@Test
	public void downloadShowsOnTheRowThenDeleteAndCancel() {
		start();
		pick(1, "Download");
		assertTrue(new File(cache.getFilePath(EPISODE1)).isFile());
		assertTrue(rows().endsWith("Episode 1 of podcast 9025|Jun 1, 2026|Downloaded|\n"));
		pick(1, "Delete download");
		assertFalse(new File(cache.getFilePath(EPISODE1)).exists());
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
		cache.putItem(EPISODE2, CacheState.DOWNLOADING);
		contextMenu(0, "Cancel download");
		Intent cancel = shadowOf(screen.getApplication()).getNextStartedService();
		assertEquals("com.mivorio.dev232445.app282492.FileDownloader.action.CANCEL", cancel.getAction());
	}

	@Test
	public void withoutExternalStorageADownloadIsNoLongerShownAsCached() {
		start();
		pick(1, "Download");
		assertTrue(contextMenu(1, null).contains("Delete download"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		controller.pause().stop().restart().start().resume();
		host.run();
		assertFalse(contextMenu(1, null).contains("Delete download"));
	}

	@Test
	public void downloadAndPlayPlaysTheDownloadedFile() {
		start();
		pick(1, "Download and play");
		assertTrue(audio.isPlaying());
		assertEquals(EPISODE1, audio.getCurrentItem().getUri());
		assertFalse(audio.isStreaming());
	}

	@Test
	public void shareAndTrackInfoFromTheContextMenu() {
		start();
		contextMenu(1, "Share");
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Listening to Episode 1 of podcast 9025 (Podcast 9025, Mivorio, Jun 1, 2026) " + EPISODE1, send.getStringExtra(Intent.EXTRA_TEXT));
		pick(1, "Track info");
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Episode 1 of podcast 9025", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("What episode 1 is about.", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void menusOpenTheCurrentEpisodeAndThePreferences() {
		start();
		pick(1, "Stream");
		menu(R.id.goto_current_track);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(Podcast9025_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
		menu(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheHostThereIsNoPlaylist() {
		host.stop();
		start();
		assertFalse(progressShown());
		assertEquals("", rows());
		click(R.id.next);
		assertEquals("No playlist.", ShadowToast.getTextOfLatestToast());
	}
}
