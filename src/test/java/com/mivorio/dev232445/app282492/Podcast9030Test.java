/*
 * Tests the Podcast9030 list screen using members inherited from ListScreenTestBase: start(),
 * host, audio, cache and helpers that click, pick row context-menu items and render rows as text.
 * Each test starts the screen and acts on its buttons, menus and row menus. It then checks the
 * audio service, cached files, toasts, started intents or the rendered rows.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// Podcast9030 started as the launcher does, in the host (services, media, the podcast-host stand-in), used as a user would
@RunWith(RobolectricTestRunner.class)
public class Podcast9030Test extends ListScreenTestBase<Podcast9030> {
	/**
	 * The newer episode, episode 2, is the first row and is what a fresh start plays.
	 */
	private static final String EPISODE1 = "http://media.example.com/podcast9030/episode1.mp3";
	private static final String EPISODE2 = "http://media.example.com/podcast9030/episode2.mp3";

	public Podcast9030Test() {
		super(Podcast9030.class);
	}

	@Test
	public void listIsExpandedFromTheFeedThenLoadedFromItsSavedFile() {
		start();
		String episodes = rows();
		// Each row renders as title|date|status| on its own line. The first row's status is
		// matched with .* because it depends on playback, while episode 1's status is empty.
		assertTrue(episodes.matches("Episode 2 of podcast 9030\\|Jun 2, 2026\\|.*\nEpisode 1 of podcast 9030\\|Jun 1, 2026\\|\n"));
		// With the host stopped, the second start can only load the list saved on the first start,
		// so both renderings must match.
		host.stop();
		start();
		assertEquals(episodes, rows());
	}

	@Test
	public void refreshShowsProgressUntilTheFeedIsExpanded() {
		start();
		shadowOf(screen).clickMenuItem(R.id.refresh);
		// Progress is checked before host.run(), while the refresh is still pending. After the run
		// it is gone and the adapter holds both episodes.
		assertTrue(progressShown());
		host.run();
		assertFalse(progressShown());
		assertEquals(2, screen.getListAdapter().getCount());
	}

	// a fresh start plays the first episode; then the context menu and the buttons
	@Test
	public void playbackFromTheContextMenuAndTheButtons() {
		start();
		assertTrue(audio.isPlaying());
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		assertTrue(rows().startsWith("Episode 2 of podcast 9030|Jun 2, 2026|Playing|"));
		assertEquals("Episode 2 of podcast 9030", text(R.id.track_title));
		click(R.id.next);
		assertEquals(EPISODE1, audio.getCurrentItem().getUri());
		click(R.id.prev);
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		click(R.id.pause);
		assertTrue(audio.isPaused());
		click(R.id.play);
		assertTrue(audio.isPlaying());
		// Row 0 is the current episode, so its menu acts on the ongoing playback, while Stream on
		// row 1 switches to episode 1.
		pick(0, "Pause");
		assertTrue(audio.isPaused());
		pick(0, "Stop");
		assertTrue(audio.isStopped());
		pick(1, "Stream");
		assertEquals(EPISODE1, audio.getCurrentItem().getUri());
	}

	@Test
	public void repeatModeIsKeptAndTheRepeatButtonStepsOnFromIt() {
		start();
		menu(R.id.repeat_mode_all);
		// The mode is stored as its enum name under REPEAT_MODE, in the preferences file named
		// after SoundBoardActivity.
		assertEquals("ALL_TRACKS", screen.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", 0).getString("REPEAT_MODE", null));
		// From ALL_TRACKS the repeat button steps to off, with a toast, and the next press gives
		// ONE_TRACK.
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
		assertTrue(rows().endsWith("Episode 1 of podcast 9030|Jun 1, 2026|Downloaded|\n"));
		pick(1, "Delete download");
		assertFalse(new File(cache.getFilePath(EPISODE1)).exists());
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
		// Marking episode 1 as downloading makes its row offer Cancel download, which starts the
		// FileDownloader service with its cancel action.
		cache.putItem(EPISODE1, CacheState.DOWNLOADING);
		contextMenu(1, "Cancel download");
		Intent cancel = shadowOf(screen.getApplication()).getNextStartedService();
		assertEquals("com.mivorio.dev232445.app282492.FileDownloader.action.CANCEL", cancel.getAction());
	}

	@Test
	public void downloadAndPlayPlaysTheDownloadedFile() {
		start();
		pick(1, "Download and play");
		assertTrue(audio.isPlaying());
		assertEquals(EPISODE1, audio.getCurrentItem().getUri());
		// Playback is not streamed, so episode 1 plays from the downloaded file.
		assertFalse(audio.isStreaming());
	}

	@Test
	public void shareAndTrackInfoFromTheContextMenu() {
		start();
		contextMenu(1, "Share");
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to Episode 1 of podcast 9030"));
		pick(1, "Track info");
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Episode 1 of podcast 9030", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("What episode 1 is about.", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void menusOpenTheCurrentEpisodeAndThePreferences() {
		start();
		menu(R.id.goto_current_track);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(Podcast9030_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(0, episode.getIntExtra("TRACK_INDEX", -1));
		menu(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheHostThereIsNoPlaylist() {
		// Stopping the host before start leaves no feed: no progress, no rows, and next shows the
		// No playlist. toast.
		host.stop();
		start();
		assertFalse(progressShown());
		assertEquals("", rows());
		click(R.id.next);
		assertEquals("No playlist.", ShadowToast.getTextOfLatestToast());
	}
}
