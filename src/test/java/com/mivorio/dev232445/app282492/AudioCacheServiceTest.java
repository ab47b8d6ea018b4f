/*
 * Robolectric tests for the cache service and the helper services it starts: FileDownloader,
 * AudioCacheLoader, AudioCacheSaver, and SetRingtoneService on its own. A local PodcastHost serves
 * episode files from stubs/data. Each test sends the cache service a command intent through
 * onStartCommand, takes the service intent it started from the shadow application, and runs that
 * helper's onHandleIntent by hand. It then idles the main looper and checks the recorded
 * broadcasts, the files on disk and the cache's state queries. AsyncTask work runs inline, so one
 * idle is enough to deliver its results.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.PodcastHost;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	private static final String PKG = "com.mivorio.dev232445.app282492";
	private static final String EPISODE = "http://media.example.com/podcast9025/episode1.mp3";
	private PodcastHost host;
	private Application app;
	private ServiceController<AudioCacheService> controller;
	private AudioCacheService cache;

	@Before
	public void setUp() throws Exception {
		// The downloaded bytes are compared with files under stubs/data/<host>/<path>, so the host
		// is expected to serve that tree for the example URLs.
		host = PodcastHost.start(new File("stubs/data"));
		app = RuntimeEnvironment.getApplication();
		// With Runnable::run as executor, AsyncTask background work runs on the calling thread,
		// and only the main-looper callbacks are left for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildService(AudioCacheService.class).create();
		cache = controller.get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Builds the cache's command form, for example command("DELETE", "FROM_URI", EPISODE) gives
	 * action <PKG>.AudioCache.action.DELETE with the string extra <PKG>.extra.FROM_URI.
	 */
	private static Intent command(String action, String extra, String value) {
		Intent intent = new Intent(PKG + ".AudioCache.action." + action);
		intent.putExtra(PKG + ".extra." + extra, value);
		return intent;
	}

	// the next intent the app started a service with; it must be for the given service
	private Intent startedService(Class<?> service) {
		// getNextStartedService removes the intent it returns from the shadow's queue, so calls
		// must follow the order in which the services were started.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the cache service's broadcasts so far: their names, a status change with its state
	private List<String> cacheBroadcasts() {
		// Maps each cache broadcast to its last action segment. A STATUS_CHANGE is replaced by its
		// STATUS extra, so a status change to QUEUED and a DOWNLOADED broadcast give "QUEUED" and
		// "DOWNLOADED". FileDownloader broadcasts fail the prefix check and are left out.
		List<String> names = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			String action = intent.getAction();
			if (action.startsWith(PKG + ".AudioCache.broadcast.")) {
				String name = action.substring(action.lastIndexOf('.') + 1);
				names.add(name.equals("STATUS_CHANGE") ? intent.getStringExtra(PKG + ".extra.STATUS") : name);
			}
		}
		return names;
	}

	private Intent lastBroadcast(String action) {
		// The list is scanned in send order, so the last match wins. A missing action fails with
		// the action itself as the message.
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals(action)) {
				last = intent;
			}
		}
		assertNotNull(action, last);
		return last;
	}

	/**
	 * The cache answers DOWNLOAD by starting FileDownloader, which is run here synchronously on
	 * the test thread. idle() then lets the cache handle the downloader's results.
	 */
	private void download(String uri, boolean autoPlay) {
		Intent download = command("DOWNLOAD", "FROM_URI", uri);
		download.putExtra(PKG + ".extra.AUTOPLAY", autoPlay);
		cache.onStartCommand(download, 0, 1);
		Robolectric.buildService(FileDownloader.class).create().get().onHandleIntent(startedService(FileDownloader.class));
		idle();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read blocks until data arrives and returns -1 at the end of the stream, which stops the
		// loop.
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	@Test
	public void downloadsAnEpisodeIntoTheCacheFolder() throws Exception {
		download(EPISODE, true);

		// The exact sequence and counts are asserted, so any added, dropped or reordered cache
		// broadcast fails this test.
		assertEquals(Arrays.asList("QUEUED", "DOWNLOADING", "DOWNLOADING", "DOWNLOADED", "DOWNLOADED"), cacheBroadcasts());
		Intent downloaded = lastBroadcast(PKG + ".AudioCache.broadcast.DOWNLOADED");
		assertEquals(EPISODE, downloaded.getStringExtra(PKG + ".extra.FROM_URI"));
		assertTrue(downloaded.getBooleanExtra(PKG + ".extra.AUTOPLAY", false));
		File file = new File(downloaded.getStringExtra(PKG + ".extra.TO_PATH"));
		// The file must lie directly in the cache directory, at the path getFilePath gives for
		// this URL.
		assertEquals(new File(cache.getCacheDirectory()), file.getParentFile());
		assertEquals(new File(cache.getFilePath(EPISODE)).getAbsolutePath(), file.getPath());
		byte[] served = Files.readAllBytes(new File("stubs/data/media.example.com/podcast9025/episode1.mp3").toPath());
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		assertTrue(cache.isCached(EPISODE));
		// The last progress broadcast has to report the whole file, with progress and total both
		// equal to the served length.
		Intent progress = lastBroadcast(PKG + ".FileDownloader.broadcast.PROGRESS");
		assertEquals(served.length, progress.getLongExtra(PKG + ".extra.PROGRESS_BYTES", 0));
		assertEquals(served.length, progress.getLongExtra(PKG + ".extra.TOTAL_BYTES", 0));
	}

	@Test
	public void cancelsADownloadUnderWay() throws Exception {
		// A loopback socket on a free port with a backlog of 1 plays a host that only answers when
		// the test writes. The accept below waits for the download's connection to it.
		try (ServerSocket stalledHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(stalledHost.getLocalPort()));
			cache.onStartCommand(command("DOWNLOAD", "FROM_URI", EPISODE), 0, 1);
			FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
			Intent start = startedService(FileDownloader.class);
			// onHandleIntent blocks while reading the unfinished body, so it runs on its own
			// thread while the test drives the socket.
			Thread worker = new Thread(() -> downloader.onHandleIntent(start));
			worker.start();
			try (Socket connection = stalledHost.accept()) {
				OutputStream out = connection.getOutputStream();
				// The header promises 100 bytes but only 50 are sent, which leaves the download in
				// progress for the state check.
				out.write("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: 100\r\n\r\n".getBytes("US-ASCII"));
				out.write(new byte[50]);
				out.flush();
				idle();
				assertEquals(CacheState.DOWNLOADING, cache.getState(EPISODE));
				cache.cancelDownload(EPISODE);
				// The cancel reaches the same downloader instance as a second start command while
				// its onHandleIntent is still blocked in the worker. The remaining 50 bytes then
				// let its read return.
				downloader.onStartCommand(startedService(FileDownloader.class), 0, 2);
				out.write(new byte[50]);
			}
			// The join waits for the worker to finish before the final state is checked; the
			// connection has been closed by then.
			worker.join();
		}
		idle();
		assertEquals(CacheState.CANCELLED, cache.getState(EPISODE));
		assertFalse(new File(cache.getFilePath(EPISODE)).exists());
		assertFalse(cache.isCached(EPISODE));
	}

	@Test
	public void deletesADownloadedFileAlsoOffline() {
		download(EPISODE, false);
		// A null active network makes the device look offline, and deleting a cached file must
		// still work.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		cache.onStartCommand(command("DELETE", "FROM_URI", EPISODE), 0, 2);
		idle();

		assertEquals(EPISODE, lastBroadcast(PKG + ".AudioCache.broadcast.DELETED").getStringExtra(PKG + ".extra.FROM_URI"));
		assertFalse(new File(cache.getFilePath(EPISODE)).exists());
		assertFalse(cache.isCached(EPISODE));
		// After a delete the entry goes back to READY rather than vanishing.
		assertEquals(CacheState.READY, cache.getState(EPISODE));
	}

	@Test
	public void aDownloadIntoAFolderIsNamedAfterItsUrl() {
		// A folder given as TO_PATH gets a file named after the URL's last path segment, so
		// EPISODE lands as episode1.mp3.
		Intent intent = new Intent(app, FileDownloader.class);
		intent.putExtra(PKG + ".extra.FROM_URI", EPISODE);
		intent.putExtra(PKG + ".extra.TO_PATH", app.getCacheDir().getPath());
		Robolectric.buildService(FileDownloader.class).create().get().onHandleIntent(intent);

		File file = new File(lastBroadcast(PKG + ".FileDownloader.broadcast.DOWNLOADED").getStringExtra(PKG + ".extra.TO_PATH"));
		assertEquals(new File(app.getCacheDir(), "episode1.mp3").getAbsolutePath(), file.getPath());
		assertTrue(file.isFile());
	}

	@Test
	public void aMissingEpisodeEndsInError() {
		String missing = "http://media.example.com/podcast9025/episode9.mp3";
		// episode9.mp3 is not in stubs/data, so the host answers 404 and the message must contain
		// it.
		download(missing, false);

		assertEquals(CacheState.ERROR, cache.getState(missing));
		Intent error = lastBroadcast(PKG + ".AudioCache.broadcast.ERROR");
		assertEquals(missing, error.getStringExtra(PKG + ".extra.FROM_URI"));
		assertTrue(error.getStringExtra(PKG + ".extra.ERROR_MESSAGE").contains("404"));
		assertFalse(new File(cache.getFilePath(missing)).exists());
	}

	@Test
	public void stateAndPositionSurviveASaveAndALoad() {
		// the first load of a screen's cache file finds none, and the service saves under that name when it goes
		cache.onStartCommand(command("LOAD_CACHE", "FILENAME", "Podcast9025_cache.dat"), 0, 1);
		// Runs the loader that LOAD_CACHE started; on this first run no saved file exists yet.
		Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(startedService(AudioCacheLoader.class));
		idle();
		cache.putItem(EPISODE, CacheState.PAUSED);
		cache.setSavedPosition(EPISODE, 42000);
		// Destroying the service is what starts the saver, which the next line runs.
		controller.destroy();
		Robolectric.buildService(AudioCacheSaver.class).create().get().onHandleIntent(startedService(AudioCacheSaver.class));
		idle();
		assertEquals("Podcast9025_cache.dat", lastBroadcast(PKG + ".AudioCacheSaver.broadcast.SAVED").getStringExtra(PKG + ".extra.FILENAME"));

		// A fresh instance holds no state, so the PAUSED state and the 42000 ms position can only
		// come from the saved file.
		AudioCacheService restarted = Robolectric.buildService(AudioCacheService.class).create().get();
		restarted.onStartCommand(command("LOAD_CACHE", "FILENAME", "Podcast9025_cache.dat"), 0, 1);
		Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(startedService(AudioCacheLoader.class));
		idle();
		assertEquals(CacheState.PAUSED, restarted.getState(EPISODE));
		assertEquals(42000, restarted.getSavedPosition(EPISODE));
		// A URL that was never saved reports position -1.
		assertEquals(-1, restarted.getSavedPosition("http://media.example.com/podcast9025/episode2.mp3"));
	}

	@Test
	public void setsADownloadedEpisodeAsRingtoneButNoLiveStream() throws Exception {
		// Only url and name are set; the built item travels as a parcelable extra.
		AudioItemBuilder episode = new AudioItemBuilder();
		episode.url = "http://media.example.com/podcast9026/episode2.mp3";
		episode.name = "Episode 2";
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra(PKG + ".SetRingtoneService.AUDIO_ITEM", episode.build());
		intent.putExtra(PKG + ".SetRingtoneService.AUDIO_FOLDER", "Podcast9026/podcast_playlist_282492_232445_9026");
		intent.putExtra(PKG + ".SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		SetRingtoneService service = Robolectric.buildService(SetRingtoneService.class).create().get();
		service.onHandleIntent(intent);

		// The service is expected to send exactly one broadcast per run, so run one's result sits
		// at index 0 and run two's at index 1.
		assertEquals(PKG + ".SetRingtoneService.RINGTONE_SET", shadowOf(app).getBroadcastIntents().get(0).getAction());
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		assertNotNull(ringtone);
		// The new default ringtone must hold the same bytes the host serves for the episode.
		try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
			assertArrayEquals(Files.readAllBytes(new File("stubs/data/media.example.com/podcast9026/episode2.mp3").toPath()), readAll(in));
		}

		// The same item marked as a live stream must fail with ERROR and set no ringtone.
		episode.sourceType = SourceType.STREAM;
		intent.putExtra(PKG + ".SetRingtoneService.AUDIO_ITEM", episode.build());
		service.onHandleIntent(intent);
		assertEquals(PKG + ".SetRingtoneService.ERROR", shadowOf(app).getBroadcastIntents().get(1).getAction());
	}
}
