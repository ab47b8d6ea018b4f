/*
 * Runs end-to-end tests of the Podcast9025 list screen through the ListScreenTestBase helpers.
 * Each test starts the screen over stubs/data, acts through row context menus, buttons and
 * options-menu items, and then checks the audio and cache services, the row text, toasts, dialogs
 * and started intents. Rows read as 'title|date|status|' lines, so many asserts match on that
 * text. Tests that stop the host check what the screen does with only its saved file or with
 * nothing.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import host.AppHost;

// Podcast9025 started as the launcher does, in the host (services, media, the podcast-host stand-in), used as a user would
@RunWith(RobolectricTestRunner.class)
public class Podcast9025Test extends ListScreenTestBase<Podcast9025> {
	private static final String EPISODE1 = "http://media.example.com/podcast9025/episode1.mp3";
	private static final String EPISODE2 = "http://media.example.com/podcast9025/episode2.mp3";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	public Podcast9025Test() {
		super(Podcast9025.class);
	}

	@Test
	public void listIsExpandedFromTheFeedThenLoadedFromItsSavedFile() {
		start();
		String episodes = rows();
		// The first row is the newer episode and may show a status after its date, hence '.*'. The
		// second row has no visible status.
		assertTrue(episodes.matches("Episode 2 of podcast 9025\\|Jun 2, 2026\\|.*\nEpisode 1 of podcast 9025\\|Jun 1, 2026\\|\n"));
		// After the host stops, a second start must show the same rows.
		host.stop();
		start();
		assertEquals(episodes, rows());
	}

	@Test
	public void refreshShowsProgressUntilTheFeedIsExpanded() {
		start();
		// The refresh is clicked without host.run, so the progress bar can be seen while the
		// expand is pending. The run then finishes it and hides the bar.
		shadowOf(screen).clickMenuItem(R.id.refresh);
		assertTrue(progressShown());
		host.run();
		assertFalse(progressShown());
		assertEquals(2, screen.getListAdapter().getCount());
		// With the host stopped, a refresh shows no progress and keeps the two rows.
		host.stop();
		menu(R.id.refresh);
		assertFalse(progressShown());
		assertEquals(2, screen.getListAdapter().getCount());
	}

	@Test
	public void playbackFromTheContextMenuAndTheButtons() {
		start();
		// Row 0 is the newer episode, so streaming it makes EPISODE2 current.
		pick(0, "Stream");
		assertTrue(audio.isPlaying());
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		assertTrue(rows().startsWith("Episode 2 of podcast 9025|Jun 2, 2026|Playing|"));
		assertEquals("Episode 2 of podcast 9025", text(R.id.track_title));
		// next and prev follow list order, from row 0 to row 1 and back.
		click(R.id.next);
		assertEquals(EPISODE1, audio.getCurrentItem().getUri());
		click(R.id.prev);
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		click(R.id.pause);
		assertTrue(audio.isPaused());
		// When paused, the current-time label shows the player's position in FormatUtils' format.
		assertEquals(FormatUtils.formatTime(audio.getPosition()), text(R.id.time_current));
		click(R.id.play);
		assertTrue(audio.isPlaying());
		// The returned entries show that a playing row also offers Stop. host.run is called by
		// hand because contextMenu, unlike pick, does not run the host.
		assertTrue(contextMenu(0, "Pause").contains("Stop"));
		host.run();
		assertTrue(audio.isPaused());
		pick(0, "Stop");
		assertTrue(audio.isStopped());
	}

	@Test
	public void repeatModeIsKeptAndTheRepeatButtonStepsOnFromIt() {
		start();
		// The menu sets ALL_TRACKS, which is stored by name under REPEAT_MODE in the
		// SoundBoardActivity preferences.
		menu(R.id.repeat_mode_all);
		assertEquals("ALL_TRACKS", screen.getSharedPreferences("com.mivorio.dev232445.app282492.SoundBoardActivity", 0).getString("REPEAT_MODE", null));
		// The repeat button steps on from ALL_TRACKS: first to off, with a toast, then to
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
		// The downloaded file sits at the cache service's path for the URL, and the row's status
		// reads Downloaded.
		assertTrue(new File(cache.getFilePath(EPISODE1)).isFile());
		assertTrue(rows().endsWith("Episode 1 of podcast 9025|Jun 1, 2026|Downloaded|\n"));
		pick(1, "Delete download");
		assertFalse(new File(cache.getFilePath(EPISODE1)).exists());
		assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
		// Marks episode 2 as downloading directly in the cache, so its row offers Cancel download.
		// Choosing that entry starts the downloader service with the CANCEL action.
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
		// After storage is unmounted, the screen goes through pause, stop, restart, start and
		// resume and the host runs. The row then no longer offers Delete download.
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
		// isStreaming being false shows that playback comes from the downloaded file.
		assertFalse(audio.isStreaming());
	}

	@Test
	public void shareAndTrackInfoFromTheContextMenu() {
		start();
		// Share starts an ACTION_SEND whose text is built from the item's title, the podcast's
		// fields, the date and the URL.
		contextMenu(1, "Share");
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Listening to Episode 1 of podcast 9025 (Podcast 9025, Mivorio, Jun 1, 2026) " + EPISODE1, send.getStringExtra(Intent.EXTRA_TEXT));
		pick(1, "Track info");
		// Track info opens a dialog that fills title_text and description_text from the item.
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Episode 1 of podcast 9025", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("What episode 1 is about.", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void menusOpenTheCurrentEpisodeAndThePreferences() {
		start();
		pick(1, "Stream");
		// After row 1 is streamed, goto_current_track opens the episode screen with TRACK_INDEX 1.
		menu(R.id.goto_current_track);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(Podcast9025_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
		menu(R.id.preferences);
		assertEquals(PodcastPreferences.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheHostThereIsNoPlaylist() {
		// The host is stopped before the first start, so there is neither a feed nor a saved file.
		// The result is no progress, no rows, and a toast when next is clicked.
		host.stop();
		start();
		assertFalse(progressShown());
		assertEquals("", rows());
		click(R.id.next);
		assertEquals("No playlist.", ShadowToast.getTextOfLatestToast());
	}

	// a refresh whose feed brings a newer episode first: Play goes on with the stopped episode, not the one now at its row
	@Test
	public void afterARefreshThatAddsAnEpisodePlayGoesOnWithTheStoppedOne() throws Exception {
		// Copies only the feed and both episode files into a temporary folder, so the feed can be
		// edited without touching stubs/data.
		Path data = folder.getRoot().toPath();
		for (String file : new String[] {"feeds.example.com/podcast9025.xml", "media.example.com/podcast9025/episode1.mp3", "media.example.com/podcast9025/episode2.mp3"}) {
			Files.createDirectories(data.resolve(file).getParent());
			Files.copy(new File("stubs/data", file).toPath(), data.resolve(file));
		}
		host.stop();
		// The new host serves the copy. audio is fetched again because the old field held the
		// stopped host's service; cache is not used here.
		host = new AppHost(data.toFile());
		audio = host.service(AudioService.class);
		start();
		pick(0, "Stream");
		pick(0, "Stop");
		assertTrue(audio.isStopped());
		Path feed = data.resolve("feeds.example.com/podcast9025.xml");
		// Inserts a new first item into the feed. After the refresh, episode 3 takes row 0 and
		// episode 2 moves to row 1.
		Files.write(feed, new String(Files.readAllBytes(feed), "UTF-8").replaceFirst("<item>", "<item><title>Episode 3 of podcast 9025</title>"
				+ "<enclosure url=\"http://media.example.com/podcast9025/episode3.mp3\" type=\"audio/mpeg\" /></item><item>").getBytes("UTF-8"));
		menu(R.id.refresh);
		assertTrue(rows().startsWith("Episode 3 of podcast 9025|"));
		click(R.id.play);
		// Play resumes the stopped episode 2, not the item that now sits at its old row 0.
		assertEquals(EPISODE2, audio.getCurrentItem().getUri());
		assertTrue(audio.isPlaying());
	}
}
