/*
 * Robolectric and plain tests for the parts behind the list screens. PlaylistAdapter is checked
 * rendering rows from a playlist and a cache service, with the playback state of the current row
 * taking the place of its download state. The tests also cover FormatUtils' time and byte-size
 * strings, DateParser on feed date forms, and EventDispatcher's one-second ticker on the main
 * looper.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class ListPartsTest {
	/**
	 * Track URLs are formed by appending a number and .mp3 to this prefix.
	 */
	private static final String EPISODE = "http://media.example.com/podcast9025/episode";

	/**
	 * Returns null for any view that is not VISIBLE, so a hidden or gone field reads as null in
	 * the asserts.
	 */
	private static String text(ListView list, int row, int id) {
		TextView view = (TextView) list.getChildAt(row).findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void rowsShowTitleDateAndThePlaybackOrDownloadState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Track 3 has an empty title, only track 0 has a date, and track 0 is the current one,
		// paused. Tracks 1 to 3 have cache states and track 4 has none.
		Playlist playlist = new PlaylistExpander("Podcast9025", "Podcast 9025").addTracks(
				new String[] {EPISODE + "1.mp3", EPISODE + "2.mp3", EPISODE + "3.mp3", EPISODE + "4.mp3"},
				new String[] {"One", "Two", "", "Four"}, new String[] {"", "", "", ""}, new String[] {"URI", "URI", "URI", "URI"}).build();
		playlist.getItem(0).date = "Mon, 01 Jun 2026 08:00:00 GMT";
		playlist.setCurrentIndex(0);
		playlist.setPlaybackState(PlaybackState.Paused);
		cache.putItem(EPISODE + "1.mp3", CacheState.DOWNLOADED);
		cache.putItem(EPISODE + "2.mp3", CacheState.DOWNLOADING);
		cache.putItem(EPISODE + "3.mp3", CacheState.DOWNLOADED);

		ListView list = new ListView(activity);
		activity.setContentView(list);
		PlaylistAdapter adapter = new PlaylistAdapter(activity, playlist, cache, R.layout.podcast_list_row_podcast9025);
		list.setAdapter(adapter);
		// Idling lets the ListView lay out its rows, so getChildAt can find all four.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, list.getChildCount());
		assertEquals("One", text(list, 0, R.id.title_text));
		// The feed date "Mon, 01 Jun 2026 08:00:00 GMT" is shown as "Jun 1, 2026".
		assertEquals("Jun 1, 2026", text(list, 0, R.id.date_text));
		// Row 0 is also DOWNLOADED in the cache, but as the current track its playback state is
		// shown instead.
		assertEquals("Paused", text(list, 0, R.id.status_text));
		assertNull(text(list, 1, R.id.date_text));
		assertEquals("Downloading", text(list, 1, R.id.status_text));
		// An empty title falls back to the track's URL.
		assertEquals(EPISODE + "3.mp3", text(list, 2, R.id.title_text));
		assertEquals("Downloaded", text(list, 2, R.id.status_text));
		// With no cache entry and no playback, the status field stays hidden.
		assertNull(text(list, 3, R.id.status_text));

		playlist.setPlaybackState(PlaybackState.Stopped);
		// With playback stopped and no cache store, no row has a status to show.
		adapter.setCacheStore(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(text(list, 0, R.id.status_text));
		assertNull(text(list, 1, R.id.status_text));
	}

	@Test
	public void durationsAndSizesAreFormattedForDisplay() {
		assertEquals("0:00", FormatUtils.formatTime(0));
		// Minutes and seconds are truncated, not rounded: 65999 ms is 65 s, so "1:05". 3725000 ms
		// is 1 h 2 min 5 s.
		assertEquals("1:05", FormatUtils.formatTime(65_999));
		assertEquals("1:02:05", FormatUtils.formatTime(3_725_000));
		assertEquals("512 B", FormatUtils.formatByteSize(512));
		assertEquals("5.0 MB", FormatUtils.formatByteSize(5L * 1024 * 1024));
		// 1536 bytes is 1.5 KB and 3L << 30 is 3.0 GB, put into the format in argument order.
		assertEquals("1.5 KB of 3.0 GB", FormatUtils.formatProgress(null, 1536, 3L << 30, "%1$s of %2$s"));
		assertEquals("Downloading 2.0 KB", FormatUtils.formatProgress(null, 2048, "Downloading %1$s"));
	}

	@Test
	public void feedDatesAreParsedInTheirZone() {
		long expected = ZonedDateTime.parse("2026-06-02T08:00:00Z").toInstant().toEpochMilli();
		// All three forms name the same instant; +0200 at 10:00 local is 08:00 UTC. Text that fits
		// no form gives null.
		assertEquals(expected, DateParser.parse("Mon, 02 Jun 2026 08:00:00 GMT").getTime());
		assertEquals(expected, DateParser.parse("Tue, 2 Jun 2026 10:00:00 +0200").getTime());
		assertEquals(expected, DateParser.parse("2026-06-02T08:00:00Z").getTime());
		assertNull(DateParser.parse("next Tuesday"));
	}

	@Test
	public void theTickerRunsEverySecondUntilStopped() {
		int[] runs = {0};
		EventDispatcher ticker = new EventDispatcher(() -> runs[0]++);
		ticker.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// Three runs in 2500 ms means one at start, then one at 1000 and one at 2000 ms. After
		// stop no more runs come.
		assertEquals(3, runs[0]);
		ticker.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(3, runs[0]);
	}
}
