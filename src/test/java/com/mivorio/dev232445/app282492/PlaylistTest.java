/*
 * Tests the Playlist model and its JSON file under Robolectric. They cover next and previous under
 * each repeat and shuffle mode, identity by id, expandability of a podcast's track resources,
 * staleness of a saved file by its timestamp, and a full write-and-read round trip of the playlist
 * and item fields. Playlists are built with PlaylistExpander from literal arrays. The staleness
 * test goes through the Podcast9025 manager's LOAD action and reads the status it stores.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds three tracks titled 1 to 3 with empty descriptions and type URI. The four arrays are
	 * parallel, one entry per track.
	 */
	private static Playlist threeTracks(RepeatMode repeat, ShuffleMode shuffle) {
		return new PlaylistExpander("id", "title")
				.addTracks(new String[] {"http://a.example.com/1.mp3", "http://a.example.com/2.mp3", "http://a.example.com/3.mp3"},
						new String[] {"1", "2", "3"}, new String[] {"", "", ""}, new String[] {"URI", "URI", "URI"})
				.setRepeatMode(repeat).setShuffleMode(shuffle).build();
	}

	@Test
	public void aPodcastIsExpandableOnlyWhenATrackIsAFeed() {
		// Both arrays are passed as resource ids and read from the app's resources. The 9025 pair
		// must count as expandable and the 9028 pair must not.
		assertTrue(Playlist.isExpandable(app, R.array.Podcast9025_track_types, R.array.Podcast9025_track_files));
		assertFalse(Playlist.isExpandable(app, R.array.Podcast9028_track_types, R.array.Podcast9028_track_files));
	}

	@Test
	public void nextAndPreviousStopAtTheEndsUnlessRepeatingAll() {
		Playlist off = threeTracks(RepeatMode.OFF, ShuffleMode.SEQUENTIAL);
		off.setCurrentIndex(2);
		// With repeat off, next from the last index returns false and keeps index 2. previous from
		// index 0 likewise returns false and keeps 0.
		assertFalse(off.next(AdvanceMode.AUTOMATIC));
		assertEquals(2, off.getCurrentIndex());
		off.setCurrentIndex(0);
		assertFalse(off.previous());
		assertEquals(0, off.getCurrentIndex());

		Playlist all = threeTracks(RepeatMode.ALL_TRACKS, ShuffleMode.SEQUENTIAL);
		all.setCurrentIndex(2);
		// ALL_TRACKS wraps both ways: next goes from 2 to 0, and previous goes from 0 back to 2.
		assertTrue(all.next(AdvanceMode.MANUAL));
		assertEquals(0, all.getCurrentIndex());
		assertTrue(all.previous());
		assertEquals(2, all.getCurrentIndex());
	}

	@Test
	public void repeatingOneTrackReplaysItOnlyWhenItCompletes() {
		Playlist one = threeTracks(RepeatMode.ONE_TRACK, ShuffleMode.SEQUENTIAL);
		one.setCurrentIndex(1);
		// With ONE_TRACK, an AUTOMATIC advance stays on index 1, while a MANUAL next moves on to
		// 2.
		assertTrue(one.next(AdvanceMode.AUTOMATIC));
		assertEquals(1, one.getCurrentIndex());
		assertTrue(one.next(AdvanceMode.MANUAL));
		assertEquals(2, one.getCurrentIndex());
	}

	@Test
	public void shuffleMovesToAnotherTrack() {
		Playlist shuffled = threeTracks(RepeatMode.OFF, ShuffleMode.SHUFFLE);
		// Over 20 manual steps in shuffle, each must land on a different valid index. With repeat
		// off, next must keep returning true, so the end of the list is never reported in these
		// steps.
		for (int i = 0; i < 20; i++) {
			int before = shuffled.getCurrentIndex();
			assertTrue(shuffled.next(AdvanceMode.MANUAL));
			assertNotEquals(before, shuffled.getCurrentIndex());
			assertTrue(shuffled.isValidIndex(shuffled.getCurrentIndex()));
		}
	}

	@Test
	public void isSamePlaylistComparesIdsAndRejectsNull() {
		Playlist a = threeTracks(RepeatMode.OFF, ShuffleMode.SEQUENTIAL);
		// Only the id decides: a different title still matches, and null gives false rather than
		// an exception.
		assertFalse(a.isSamePlaylist(null));
		assertTrue(a.isSamePlaylist(new PlaylistExpander("id", "other").build()));
		assertFalse(a.isSamePlaylist(new PlaylistExpander("other", "title").build()));
	}

	@Test
	public void aFileOlderThanTheMaxAgeOrFromTheFutureIsStale() throws Exception {
		// Each age is tried against a max age of 1000 ms. A timestamp one minute old and one a
		// minute in the future must both give STALE.
		for (long age : new long[] {60000, -60000}) {
			new PlaylistFile(threeTracks(RepeatMode.OFF, ShuffleMode.SEQUENTIAL)).write(app, "old.json");
			// Rewrites only the timestamp field of the JSON that PlaylistFile wrote, reading and
			// writing it as UTF-8.
			JSONObject json = new JSONObject(new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("old.json").toPath()), "UTF-8"));
			json.put("timestamp", System.currentTimeMillis() - age);
			FileOutputStream out = app.openFileOutput("old.json", 0);
			out.write(json.toString().getBytes("UTF-8"));
			out.close();

			Intent load = new Intent("com.mivorio.dev232445.app282492.Podcast9025.PlaylistManager.action.LOAD");
			load.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.FILENAME", "old.json");
			// MAX_AGE_MILLISECS is passed as a long.
			load.putExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000L);
			Robolectric.buildService(Podcast9025_PlaylistManager.class).create().get().onHandleIntent(load);
			assertEquals(PlaylistStatus.STALE, Podcast9025_PlaylistManager.readStatus(app));
		}
	}

	@Test
	public void theJsonFileKeepsEveryField() throws Exception {
		Playlist saved = threeTracks(RepeatMode.ALL_TRACKS, ShuffleMode.SHUFFLE);
		// Each optional field gets a non-default value, so the round trip cannot pass through
		// defaults.
		saved.description = "description";
		saved.author = "author";
		saved.imageUrl = "http://a.example.com/cover.png";
		saved.link = "http://a.example.com/";
		saved.activityClassName = "com.mivorio.dev232445.app282492.Podcast9025_Episode";
		saved.advanceMode = AdvanceMode.AUTOMATIC;
		saved.setCurrentIndex(1);
		saved.setPlaybackState(PlaybackState.Paused);
		AudioItem item = saved.getItem(1);
		item.artist = "artist";
		item.album = "album";
		item.coverUrl = "http://a.example.com/1.png";
		item.genre = "genre";
		item.duration = 61;
		item.description = "item description";
		item.date = "Mon, 01 Jun 2026 08:00:00 GMT";
		item.sourceType = SourceType.STREAM;
		// Item 0 has its optional text fields nulled, to check that null values come back as null.
		AudioItem bare = saved.getItem(0);
		bare.artist = bare.album = bare.coverUrl = bare.genre = bare.description = bare.date = null;
		new PlaylistFile(saved).write(app, "all.json");

		PlaylistFile file = new PlaylistFile();
		file.read(app, "all.json");
		assertFalse(file.hasFailed());
		// The file stores a write timestamp in milliseconds, expected within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - file.timestamp) < 60000);
		Playlist loaded = file.toPlaylist(app);
		// The playlist fields are compared as strings, so enums and numbers compare by their text.
		// assertArrayEquals names the first differing index.
		String[] expected = {saved.getId(), saved.getTitle(), saved.getDescription(), saved.getAuthor(), saved.getImageUrl(),
				saved.getLink(), saved.getActivityClassName(), "" + saved.getCurrentIndex(), "" + saved.getRepeatMode(),
				"" + saved.getShuffleMode(), "" + saved.advanceMode, "" + saved.getPlaybackState(), "" + saved.size()};
		String[] actual = {loaded.getId(), loaded.getTitle(), loaded.getDescription(), loaded.getAuthor(), loaded.getImageUrl(),
				loaded.getLink(), loaded.getActivityClassName(), "" + loaded.getCurrentIndex(), "" + loaded.getRepeatMode(),
				"" + loaded.getShuffleMode(), "" + loaded.advanceMode, "" + loaded.getPlaybackState(), "" + loaded.size()};
		org.junit.Assert.assertArrayEquals(expected, actual);
		AudioItem back = loaded.getItem(1);
		org.junit.Assert.assertArrayEquals(
				new Object[] {item.name, item.url, item.artist, item.sourceType, item.album, item.coverUrl, item.genre, item.duration, item.description, item.date},
				new Object[] {back.name, back.url, back.artist, back.sourceType, back.album, back.coverUrl, back.genre, back.duration, back.description, back.date});
		back = loaded.getItem(0);
		// Item 0 is checked only on name, url and the nulled fields; its sourceType and duration
		// are left out.
		org.junit.Assert.assertArrayEquals(new Object[] {bare.name, bare.url, null, null, null, null, null, null},
				new Object[] {back.name, back.url, back.artist, back.album, back.coverUrl, back.genre, back.description, back.date});
	}
}
