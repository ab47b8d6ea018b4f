/*
 * Tests the episode detail screens, each of which opens on the playlist its PlaylistManager holds,
 * at the track named by the TRACK_INDEX extra. playlist builds a two-episode playlist with
 * PlaylistExpander, and serve registers both episode URLs with ShadowMediaPlayer so the service
 * can prepare them. A test sets that playlist on the manager before open starts the screen through
 * the host. After each click, idle advances the main looper and runs the host, so the service
 * state and the screen's views can be checked. The last tests cover a screen reached from the
 * service notification and the per-episode saved positions that rewind clears.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class Podcast9028_EpisodeTest {
	private static final String PKG = "com.mivorio.dev232445.app282492";
	private Application app;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// Taken in setUp, so each test uses the application of its own Robolectric run.
		app = RuntimeEnvironment.getApplication();
		host = new AppHost(new File("stubs/data"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	// the device stand-in opens the two episodes the podcast host serves for the podcast
	private static String serve(String podcast) {
		// The base URL uses the lower-cased podcast name, so Podcast9028 gives
		// .../podcast9028/episode. The loop appends 1 and 2 plus .mp3 and gives each a duration of
		// AppHost.EPISODE_MS with no preparation delay; the base without a number is returned for
		// callers to complete.
		String url = "http://media.example.com/" + podcast.toLowerCase() + "/episode";
		for (int i = 1; i <= 2; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(AppHost.EPISODE_MS, 0));
		}
		return url;
	}

	// the shell playlist a list screen hands to its manager
	private static Playlist playlist(String podcast) {
		String url = serve(podcast);
		// The detail activity is the package-qualified podcast name plus _Episode. The four arrays
		// hold two entries each and are matched by index for file, title, description and track
		// type.
		Playlist playlist = new PlaylistExpander(podcast, podcast).setDetailActivity(PKG + "." + podcast + "_Episode")
				.addTracks(new String[] {url + "1.mp3", url + "2.mp3"}, new String[] {"One", "Two"},
						new String[] {"About one", "About two"}, new String[] {"URI", "URI"}).build();
		// Only the second item gets a date, which is what the date_text check reads when the first
		// test opens track 1.
		playlist.getItem(1).date = "Mon, 02 Jun 2026 08:00:00 GMT";
		return playlist;
	}

	private <T extends Activity> T open(Class<T> type, int track) {
		// TRACK_INDEX is zero-based, so 1 opens the second episode, shown as 2 of 2.
		ActivityController<T> controller = host.start(type, new Intent(app, type).putExtra("TRACK_INDEX", track));
		return controller.get();
	}

	private static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Returns null for any view that is not VISIBLE, so an assertion on a hidden view fails
		// instead of reading text left in it.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private void idle(long ms) {
		// Advances the main looper's clock by ms, running whatever was posted for that span, then
		// runs the host.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.run();
	}

	@Test
	public void showsTheEpisodeAndPlaysAndPausesItThroughTheService() {
		Podcast9028_PlaylistManager.setCurrentPlaylist(playlist("Podcast9028"));
		Podcast9028_Episode episode = open(Podcast9028_Episode.class, 1);
		assertEquals("Two", text(episode, R.id.title_text));
		assertEquals("2 of 2", text(episode, R.id.track_text));
		assertEquals("About two", text(episode, R.id.description_text));
		assertTrue(text(episode, R.id.date_text).length() > 0);

		// Play goes through AudioService. Idling 200 ms of looper time lets playback start before
		// the checks, after which pause must replace play and the status must read playing.
		episode.findViewById(R.id.play).performClick();
		idle(200);
		AudioService service = host.service(AudioService.class);
		assertTrue(service.isPlaying());
		assertEquals("http://media.example.com/podcast9028/episode2.mp3", service.getCurrentUrl());
		assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
		assertEquals(View.GONE, episode.findViewById(R.id.play).getVisibility());
		assertEquals(app.getString(R.string.status_playing), text(episode, R.id.status_text));

		// Seeking the service to 30000 ms and idling must move the seek bar to at least that and
		// set the clock to 0:30.
		service.seekTo(30000);
		idle(0);
		assertTrue(((SeekBar) episode.findViewById(R.id.seekbar)).getProgress() >= 30000);
		assertEquals("0:30", text(episode, R.id.time_current));

		episode.findViewById(R.id.pause).performClick();
		idle(200);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, episode.findViewById(R.id.play).getVisibility());
		assertEquals(app.getString(R.string.status_paused), text(episode, R.id.status_text));
	}

	@Test
	public void downloadsFromTheMenuWithProgressThenShowsDownloaded() {
		Podcast9028_PlaylistManager.setCurrentPlaylist(playlist("Podcast9028"));
		Podcast9028_Episode episode = open(Podcast9028_Episode.class, 0);
		// A progress broadcast for episode 1 at 2048 of 4096 bytes is sent by hand right after the
		// menu's download. Only the looper is idled, not the host, so the screen is still in the
		// downloading state when it is checked.
		Intent progress = new Intent(PKG + ".FileDownloader.broadcast.PROGRESS");
		progress.putExtra(PKG + ".extra.FROM_URI", "http://media.example.com/podcast9028/episode1.mp3");
		progress.putExtra(PKG + ".extra.PROGRESS_BYTES", 2048L);
		progress.putExtra(PKG + ".extra.TOTAL_BYTES", 4096L);

		shadowOf(episode).clickMenuItem(R.id.download);
		app.sendBroadcast(progress);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.downloading_x_of_y_bytesize, FormatUtils.formatByteSize(2048),
				FormatUtils.formatByteSize(4096)), text(episode, R.id.status_text));
		assertEquals(View.VISIBLE, episode.findViewById(R.id.download_progress).getVisibility());

		// Running the host completes the download: the status must become Downloaded, the progress
		// bar must be gone and the cache must hold the URI.
		idle(0);
		assertEquals(app.getString(R.string.status_downloaded), text(episode, R.id.status_text));
		assertEquals(View.GONE, episode.findViewById(R.id.download_progress).getVisibility());
		assertTrue(host.service(AudioCacheService.class).isCached("http://media.example.com/podcast9028/episode1.mp3"));
	}

	// every episode screen opens on its own podcast's playlist and plays a track through the service
	@Test
	public void eachEpisodeScreenOpensItsOwnPodcastAndPlays() {
		// Each of the seven managers gets its own playlist, built and served under its podcast's
		// name.
		Podcast9025_PlaylistManager.setCurrentPlaylist(playlist("Podcast9025"));
		Podcast9026_PlaylistManager.setCurrentPlaylist(playlist("Podcast9026"));
		Podcast9027_PlaylistManager.setCurrentPlaylist(playlist("Podcast9027"));
		Podcast9028_PlaylistManager.setCurrentPlaylist(playlist("Podcast9028"));
		Podcast9029_PlaylistManager.setCurrentPlaylist(playlist("Podcast9029"));
		Podcast9030_PlaylistManager.setCurrentPlaylist(playlist("Podcast9030"));
		Podcast9031_PlaylistManager.setCurrentPlaylist(playlist("Podcast9031"));
		// Every screen class is handled as a Podcast9028_Episode, so each is opened at track 0 and
		// played the same way.
		for (Class<? extends Podcast9028_Episode> type : java.util.List.of(Podcast9025_Episode.class, Podcast9026_Episode.class,
				Podcast9027_Episode.class, Podcast9028_Episode.class, Podcast9029_Episode.class, Podcast9030_Episode.class,
				Podcast9031_Episode.class)) {
			// Podcast9025_Episode becomes podcast9025, matching the lower-cased path serve
			// registered.
			String podcast = type.getSimpleName().replace("_Episode", "").toLowerCase();
			Podcast9028_Episode episode = open(type, 0);
			episode.findViewById(R.id.play).performClick();
			idle(200);
			assertEquals("http://media.example.com/" + podcast + "/episode1.mp3", host.service(AudioService.class).getCurrentUrl());
			assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
		}
	}

	// the notification opens the screen with no playlist in its manager: it takes the service's expanded one
	@Test
	public void afterAnExpandTheEpisodeScreenTakesTheServicePlaylist() {
		// The manager starts with a shell playlist that has only an id and a detail activity and
		// no tracks added.
		Podcast9025_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app)
				.setId("Podcast9025/podcast_playlist_282492_232445_9025")
				.setDetailActivity(PKG + ".Podcast9025_Episode").build());
		// The EXPAND intent names the four resource arrays by id. Running the host lets the
		// manager fill the playlist from them, and getCurrentPlaylist then returns the result.
		Intent expand = new Intent(PKG + ".Podcast9025.PlaylistManager.action.EXPAND", null, app, Podcast9025_PlaylistManager.class);
		expand.putExtra(PKG + ".PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9025_track_files);
		expand.putExtra(PKG + ".PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9025_track_titles);
		expand.putExtra(PKG + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9025_track_descriptions);
		expand.putExtra(PKG + ".PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9025_track_types);
		app.startService(expand);
		host.run();
		Playlist expanded = Podcast9025_PlaylistManager.getCurrentPlaylist();
		AudioService service = host.service(AudioService.class);
		// The service takes the expanded playlist and, once serve has registered its URLs, is sent
		// the play action for track 1 straight through onStartCommand.
		service.setPlaylist(expanded);
		serve("Podcast9025");
		service.onStartCommand(new Intent(service.getPlayAction()).putExtra(PKG + ".extra.TRACK_INDEX", 1), 0, 1);
		idle(0);
		// The manager's playlist is cleared before the screen opens, and the notification's
		// content intent must name the Podcast9025 episode screen.
		Podcast9025_PlaylistManager.setCurrentPlaylist(null);
		Intent fromNotification = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals(PKG + ".Podcast9025_Episode", fromNotification.getComponent().getClassName());

		Podcast9025_Episode episode = host.start(Podcast9025_Episode.class, fromNotification).get();
		// With no manager playlist, the screen must take the service's playlist, the very same
		// object, and show track 1 as 2 of 2.
		assertSame(expanded, episode.playlist);
		assertEquals(expanded.getItem(1).getTitle(), text(episode, R.id.title_text));
		assertEquals("2 of 2", text(episode, R.id.track_text));
	}

	// rewind while the second episode plays starts it again and forgets its saved position, not the first episode's
	@Test
	public void rewindForgetsThePlayingEpisodesPositionOnly() {
		Podcast9028_PlaylistManager.setCurrentPlaylist(playlist("Podcast9028"));
		Podcast9028_Episode episode = open(Podcast9028_Episode.class, 1);
		AudioCacheService cache = host.service(AudioCacheService.class);
		// Episode 1 gets a saved position of 20000 ms before episode 2 plays; seeking episode 2 to
		// 30000 must store that position for episode 2 alone.
		cache.setSavedPosition("http://media.example.com/podcast9028/episode1.mp3", 20000);
		episode.findViewById(R.id.play).performClick();
		idle(200);
		AudioService service = host.service(AudioService.class);
		service.seekTo(30000);
		idle(0);
		assertEquals(30000, cache.getSavedPosition("http://media.example.com/podcast9028/episode2.mp3"));

		// Rewind must move playback back below 30000 and reset episode 2's saved position to 0,
		// while episode 1 keeps its 20000.
		shadowOf(episode).clickMenuItem(R.id.rewind);
		idle(0);
		assertTrue(service.getPosition() < 30000);
		assertEquals(0, cache.getSavedPosition("http://media.example.com/podcast9028/episode2.mp3"));
		assertEquals(20000, cache.getSavedPosition("http://media.example.com/podcast9028/episode1.mp3"));
	}
}
