/*
 * Tests the two background tasks: FileInfoTask reads an audio file's tags into TrackInfo, and
 * StreamLoadTask reads a live stream's status into StreamInfo. Each helper runs a task, idles the
 * main looper so the listener stores the result in a field, and returns that field. Tag values
 * come from metadata registered per data source on ShadowMediaMetadataRetriever. The stream status
 * comes from the PodcastHost, and the failure case points HTTP at a closed local port so nothing
 * answers.
 */
package com.mivorio.dev232445.app282492;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import host.PodcastHost;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTaskTest {
	private TrackInfo trackInfo;
	private StreamInfo streamInfo;

	@Before
	public void setUp() {
		// a task's work runs in execute(); its result reaches the listener when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * The field keeps its value between calls, so a call whose listener never runs returns the
	 * previous result.
	 */
	private TrackInfo fileInfo(String uri) {
		new FileInfoTask(info -> trackInfo = info).execute(uri);
		shadowOf(Looper.getMainLooper()).idle();
		return trackInfo;
	}

	private StreamInfo streamStatus(String uri) {
		new StreamLoadTask(info -> streamInfo = info).execute(uri);
		shadowOf(Looper.getMainLooper()).idle();
		return streamInfo;
	}

	@Test
	public void readsTheTagsOfAFileOrUrl() {
		String file = "/sdcard/Podcasts/episode1.mp3";
		ShadowMediaMetadataRetriever.addMetadata(file, METADATA_KEY_ARTIST, "The Host");
		ShadowMediaMetadataRetriever.addMetadata(file, METADATA_KEY_ALBUM, "Podcast 9028");
		ShadowMediaMetadataRetriever.addMetadata(file, METADATA_KEY_YEAR, "2026");
		TrackInfo info = fileInfo(file);
		assertEquals("The Host", info.getArtist());
		assertEquals("Podcast 9028", info.getAlbum());
		assertEquals("2026", info.getYear());

		// no artist tag: the album artist; absent tags are ""
		String url = "http://media.example.com/podcast9028/episode2.mp3";
		ShadowMediaMetadataRetriever.addMetadata(url, METADATA_KEY_ALBUMARTIST, "The Guest");
		info = fileInfo(url);
		assertEquals("The Guest", info.getArtist());
		assertEquals("", info.getAlbum());

		String broken = "/sdcard/Podcasts/broken.mp3";
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), new IllegalArgumentException());
		// A source whose read throws yields the shared TrackInfo.empty() instance itself, checked
		// by assertSame.
		assertSame(TrackInfo.empty(), fileInfo(broken));
	}

	@Test
	public void readsALiveStreamsStatusFromItsServer() throws Exception {
		// The host serves from the stubs/data folder and is stopped in finally even when an
		// assertion fails.
		PodcastHost host = PodcastHost.start(new File("stubs/data"));
		try {
			StreamInfo info = streamStatus("http://radio.example.com/podcast9028/live");
			assertEquals(12, info.getCurrentListeners());
			assertEquals(1, info.getStatus());
			assertEquals(40, info.getPeakListeners());
			assertEquals(500, info.getMaxListeners());
			assertEquals(9, info.getUniqueListeners());
			assertEquals(128, info.getBitrate());
			assertEquals("Episode 3, live from the studio", info.getSongTitle());
			assertEquals("http://radio.example.com/podcast9028/live", info.getUrl());
		}
		finally {
			host.stop();
		}
	}

	@Test
	public void aStreamServerThatDoesNotAnswerGivesTheEmptyResult() throws Exception {
		// Binding port 0 picks a free loopback port. Closing the socket leaves nothing listening
		// there, so a connection through the proxy is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			// A stream server that does not answer gives the shared StreamInfo.empty() instance.
			assertSame(StreamInfo.empty(), streamStatus("http://radio.example.com/podcast9028/live"));
		}
		finally {
			// Clearing the proxy properties keeps the refused proxy from affecting later tests in
			// the same JVM.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
