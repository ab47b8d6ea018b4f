/*
 * Drives the playlist manager services directly, with no screen. Each test builds the service with
 * Robolectric, hands it an action intent through onHandleIntent, and checks the last broadcast,
 * the stored status and the static current playlist. A podcast host over stubs/data serves the
 * feed for the expand. Action and broadcast names are the package name plus a per-podcast suffix,
 * while extra names share one PlaylistManager suffix for all podcasts.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import host.PodcastHost;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	private static final String PKG = "com.mivorio.dev232445.app282492";
	private PodcastHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		host = PodcastHost.start(new File("stubs/data"));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Robolectric records sent broadcasts in order, so the last one answers the most recent
	 * intent. If nothing was sent, the get fails with an index error.
	 */
	private Intent lastBroadcast() {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		return intents.get(intents.size() - 1);
	}

	@Test
	public void expandsTheFeedSavesAndLoadsItBack() {
		// the shell playlist that the list screen hands over before EXPAND
		Podcast9025_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app)
				.setId("Podcast9025/podcast_playlist_282492_232445_9025")
				.setDetailActivity(PKG + ".Podcast9025_Episode").build());
		Podcast9025_PlaylistManager manager = Robolectric.buildService(Podcast9025_PlaylistManager.class).create().get();
		Intent expand = new Intent(PKG + ".Podcast9025.PlaylistManager.action.EXPAND");
		// The four extras carry resource ids of string arrays, one entry per track, holding the
		// files, titles, descriptions and types.
		expand.putExtra(PKG + ".PlaylistManager.extra.FILES_RES_ID", R.array.Podcast9025_track_files);
		expand.putExtra(PKG + ".PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast9025_track_titles);
		expand.putExtra(PKG + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast9025_track_descriptions);
		expand.putExtra(PKG + ".PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast9025_track_types);
		expand.putExtra(PKG + ".PlaylistManager.extra.FILENAME", "Podcast9025_playlist.json");
		// With SAVE_AFTER_EXPANDING the manager writes the FILENAME file into the app's files
		// directory and ends with PLAYLIST_SAVED. The status SAVED and the file's existence are
		// checked below.
		expand.putExtra(PKG + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		manager.onHandleIntent(expand);

		Playlist expanded = Podcast9025_PlaylistManager.getCurrentPlaylist();
		// The feed gives two items with the newer episode first, and the duration is counted in
		// seconds.
		assertEquals(2, expanded.size());
		assertEquals("http://media.example.com/podcast9025/episode2.mp3", expanded.getItem(0).getUri());
		assertEquals("Episode 2 of podcast 9025", expanded.getItem(0).getTitle());
		assertEquals("Mon, 02 Jun 2026 08:00:00 GMT", expanded.getItem(0).getDate());
		assertEquals(150, expanded.getItem(0).getDurationSeconds());
		assertEquals(PKG + ".Podcast9025.PlaylistManager.broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());
		assertEquals(PlaylistStatus.SAVED, Podcast9025_PlaylistManager.readStatus(app));
		assertTrue(new File(app.getFilesDir(), "Podcast9025_playlist.json").exists());

		// Clears the static playlist, so the LOAD below has to rebuild it from the saved file.
		Podcast9025_PlaylistManager.setCurrentPlaylist(null);
		Intent load = new Intent(PKG + ".Podcast9025.PlaylistManager.action.LOAD");
		load.putExtra(PKG + ".PlaylistManager.extra.FILENAME", "Podcast9025_playlist.json");
		manager.onHandleIntent(load);
		assertEquals(PKG + ".Podcast9025.PlaylistManager.broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
		Playlist loaded = Podcast9025_PlaylistManager.getCurrentPlaylist();
		// isSamePlaylist compares ids, as PlaylistTest shows. The item description check proves
		// that item fields were read back as well.
		assertTrue(loaded.isSamePlaylist(expanded));
		assertEquals(2, loaded.size());
		assertEquals("What episode 1 is about.", loaded.getItem(1).getDescription());
	}

	@Test
	public void loadingAMissingFileIsNotLoaded() {
		// No file of this name exists, so LOAD answers PLAYLIST_NOT_LOADED with NOT_FOUND in the
		// STATUS extra.
		Podcast9026_PlaylistManager manager = Robolectric.buildService(Podcast9026_PlaylistManager.class).create().get();
		Intent load = new Intent(PKG + ".Podcast9026.PlaylistManager.action.LOAD");
		load.putExtra(PKG + ".PlaylistManager.extra.FILENAME", "missing.json");
		manager.onHandleIntent(load);
		Intent result = lastBroadcast();
		assertEquals(PKG + ".Podcast9026.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", result.getAction());
		assertEquals("NOT_FOUND", result.getStringExtra(PKG + ".PlaylistManager.extra.STATUS"));
	}

	@Test
	public void anUnreadableFileIsAnErrorNotStillLoading() throws Exception {
		// Creates a file that exists but holds no JSON. Reading it fails with ERROR_LOADING, not
		// NOT_FOUND.
		app.openFileOutput("empty.json", 0).close();
		Podcast9025_PlaylistManager manager = Robolectric.buildService(Podcast9025_PlaylistManager.class).create().get();
		Intent load = new Intent(PKG + ".Podcast9025.PlaylistManager.action.LOAD");
		load.putExtra(PKG + ".PlaylistManager.extra.FILENAME", "empty.json");
		manager.onHandleIntent(load);
		Intent result = lastBroadcast();
		assertEquals(PKG + ".Podcast9025.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", result.getAction());
		assertEquals("ERROR_LOADING", result.getStringExtra(PKG + ".PlaylistManager.extra.STATUS"));
		// After the failed read, the stored status no longer counts as loading or expanding.
		assertFalse(Podcast9025_PlaylistManager.isLoadingOrExpanding(app));
	}

	@Test
	public void anExpandAfterCancelIsCancelledWithOneError() {
		Podcast9025_PlaylistManager.setCurrentPlaylist(new PlaylistExpander("Podcast9025/podcast_playlist_282492_232445_9025", "title").build());
		Podcast9025_PlaylistManager manager = Robolectric.buildService(Podcast9025_PlaylistManager.class).create().get();
		// CANCEL is given to onStartCommand, the path an intent takes on arrival, so it is seen
		// before the EXPAND handled next. That EXPAND has no extras at all.
		manager.onStartCommand(new Intent(PKG + ".Podcast9025.PlaylistManager.action.CANCEL"), 0, 1);
		// The broadcast count taken before the EXPAND proves that the cancelled expand sends
		// exactly one broadcast. That broadcast carries CANCELLED_EXPANDING, and the same status
		// is stored.
		int before = shadowOf(app).getBroadcastIntents().size();
		manager.onHandleIntent(new Intent(PKG + ".Podcast9025.PlaylistManager.action.EXPAND"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(before + 1, sent.size());
		assertEquals("CANCELLED_EXPANDING", lastBroadcast().getStringExtra(PKG + ".PlaylistManager.extra.STATUS"));
		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Podcast9025_PlaylistManager.readStatus(app));
	}
}
