/*
 * Robolectric tests for the playback service and its soundboard variant. bind() sets a service up
 * as a list screen would, hands it a three-track playlist and refreshes it. send() delivers an
 * action intent through onStartCommand and advances the main looper by 200 ms. ShadowMediaPlayer
 * gives each URL a 10-second length and a 100 ms preparation delay, so send() always leaves room
 * for preparing. Results come from broadcasts recorded on the application, such as state changes,
 * track changes, positions and errors, and from the service's own queries.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	private static final String PKG = "com.mivorio.dev232445.app282492";
	private static final String[] URLS = {"http://media.example.com/podcast9025/episode1.mp3",
			"http://media.example.com/podcast9025/episode2.mp3", "http://media.example.com/podcast9025/episode3.mp3"};
	private Application app;
	private Playlist playlist;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		for (String url : URLS) {
			// MediaInfo(10000, 100) means a duration of 10000 ms and a preparation delay of 100 ms
			// for each episode URL.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 100));
		}
		// Three URI tracks titled One, Two and Three, with empty descriptions.
		playlist = new PlaylistExpander(app).setId("Podcast9025/test").addTracks(URLS,
				new String[] {"One", "Two", "Three"}, new String[] {"", "", ""}, new String[] {"URI", "URI", "URI"}).build();
	}

	// the host part: binds the service as a list screen does and hands it the screen's playlist
	private <T extends AudioService> T bind(Class<T> type) {
		T created = Robolectric.buildService(type).create().get();
		Intent start = new Intent(PKG + ".audio.action.START", null, app, type);
		// AudioService's broadcasts carry this value back, while SoundboardService's carry 1, as
		// the tests below assert.
		start.putExtra(PKG + ".extra.PLAYER_TYPE", 2);
		// The binder returned by onBind is a LocalBinder, and getService gives the running
		// instance, cast to the requested type.
		T service = type.cast(((LocalBinder) created.onBind(start)).getService());
		service.setPlaylist(playlist);
		service.refreshPlaylist();
		return service;
	}

	private void send(AudioService service, String action, int trackIndex) {
		Intent intent = new Intent(action, null, app, service.getClass());
		// A negative index sends no TRACK_INDEX extra, for actions such as pause, stop, next and
		// previous.
		if (trackIndex >= 0) {
			intent.putExtra(PKG + ".extra.TRACK_INDEX", trackIndex);
		}
		service.onStartCommand(intent, 0, 1);
		// 200 ms of looper time covers the 100 ms preparation delay, so a play has reached Playing
		// when send returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Only the exact action <PKG>.broadcast.<action> matches, so "STATE_CHANGED" does not
			// pick up other broadcasts.
			if ((PKG + ".broadcast." + action).equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	private List<String> states() {
		List<String> states = new ArrayList<String>();
		for (Intent intent : broadcasts("STATE_CHANGED")) {
			states.add(intent.getStringExtra(PKG + ".extra.STATE"));
		}
		return states;
	}

	@Test
	public void playsATrackOfThePlaylist() {
		AudioService service = bind(AudioService.class);
		assertEquals(app.getString(R.string.no_track), service.getNowPlayingText());
		send(service, service.getPlayAction(), 1);

		assertEquals(List.of("Preparing", "Playing"), states());
		Intent playing = broadcasts("STATE_CHANGED").get(1);
		assertEquals(2, playing.getIntExtra(PKG + ".extra.PLAYER_TYPE", 0));
		assertEquals(URLS[1], ((AudioItem) playing.getParcelableExtra(PKG + ".extra.CURRENT_ITEM")).getUri());
		assertEquals(1, broadcasts("TRACK_CHANGED").get(0).getIntExtra(PKG + ".extra.TRACK_INDEX", -1));
		assertEquals(1, service.getCurrentTrackIndex());
		assertEquals("Two", service.getNowPlayingText());
		assertEquals(PlaybackState.Playing, playlist.getPlaybackState());
	}

	@Test
	public void pausesResumesWithoutPreparingAgainAndStops() {
		AudioService service = bind(AudioService.class);
		send(service, service.getPlayAction(), 0);
		send(service, service.getPauseAction(), -1);
		assertTrue(service.isPaused());
		int paused = service.getPosition();
		send(service, service.getPlayAction(), 0);
		assertEquals(List.of("Preparing", "Playing", "Paused", "Playing"), states());
		// Resume must continue from the paused position without a second Preparing, which the
		// state list above confirms.
		assertTrue(service.getPosition() >= paused);

		send(service, service.getStopAction(), -1);
		assertTrue(service.isStopped());
		// After a stop the position reads -1 and the text falls back to the no-track string.
		assertEquals(-1, service.getPosition());
		assertEquals(app.getString(R.string.no_track), service.getNowPlayingText());
	}

	// next and previous at the ends of the list, and the track after a completed one, per repeat mode
	@Test
	public void nextPreviousAndCompletionFollowTheRepeatMode() {
		AudioService service = bind(AudioService.class);
		RepeatMode[] modes = {RepeatMode.OFF, RepeatMode.ALL_TRACKS, RepeatMode.ONE_TRACK};
		// One column per mode, in the order OFF, ALL_TRACKS, ONE_TRACK. Next on the last track
		// stays there under OFF and wraps to 0 otherwise. Previous on the first track wraps to 2
		// only under ALL_TRACKS. When the last track ends, OFF stops (written as -1), ALL_TRACKS
		// goes to 0 and ONE_TRACK replays 2.
		int[] afterNextAtEnd = {2, 0, 0};
		int[] afterPreviousAtStart = {0, 2, 0};
		int[] afterLastCompletes = {-1, 0, 2};
		for (int i = 0; i < modes.length; i++) {
			service.setRepeatMode(modes[i]);
			send(service, service.getPlayAction(), 2);
			send(service, service.getNextAction(), -1);
			assertEquals(modes[i].name(), afterNextAtEnd[i], service.getCurrentTrackIndex());
			send(service, service.getPlayAction(), 0);
			send(service, service.getPreviousAction(), -1);
			assertEquals(modes[i].name(), afterPreviousAtStart[i], service.getCurrentTrackIndex());
			assertTrue(service.isPlaying());

			send(service, service.getPlayAction(), 2);
			// 10500 ms passes the 10000 ms length, so the track completes and the repeat mode
			// picks what follows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
			assertEquals(modes[i].name(), afterLastCompletes[i], service.isStopped() ? -1 : service.getCurrentTrackIndex());
		}
	}

	// a pause by the user stays through another app's short use of the audio; one by that use ends with it
	@Test
	public void aTransientFocusLossPausesUntilFocusReturnsButAUserPauseStays() {
		AudioService service = bind(AudioService.class);
		send(service, service.getPlayAction(), 0);
		// Focus changes are fed to the helper directly, as the system would deliver them.
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(service.isPaused());
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.isPlaying());
		// A transient pause and its resume must keep the service in the foreground.
		assertFalse(shadowOf(service).isForegroundStopped());

		send(service, service.getPauseAction(), -1);
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.isPaused());
	}

	@Test
	public void aFailedSourceLookupBeforeAnyTrackStopsTheService() {
		AudioService service = bind(AudioService.class);
		// Null for both the source and the fallback stands for a failed lookup. With no track ever
		// started, the service has to stop itself.
		new ServiceNetworkCallback(service).onSourceSelected(null, null);
		assertTrue(service.isStopped());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void seekingSendsThePositionAndSeekToIsAppliedOncePrepared() {
		AudioService service = bind(AudioService.class);
		Intent play = new Intent(service.getPlayAction(), null, app, AudioService.class);
		play.putExtra(PKG + ".extra.TRACK_INDEX", 0);
		// SEEK_TO in the play intent is applied once preparation ends, so after 200 ms the
		// position is at least 4000.
		play.putExtra(PKG + ".extra.SEEK_TO", 4000);
		service.onStartCommand(play, 0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(service.getPosition() >= 4000);

		service.seekTo(7000);
		// seekTo announces the current track's URL and the target position before the player moves
		// there.
		Intent position = broadcasts("POSITION_CHANGED").get(0);
		assertEquals(URLS[0], position.getStringExtra(PKG + ".extra.FILE"));
		assertEquals(7000, position.getIntExtra(PKG + ".extra.SEEK_POSITION", -1));
		// The seek itself takes effect only when the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.getPosition() >= 7000);
	}

	@Test
	public void soundboardPlayOnAPlayingSoundStartsItAgainFromTheStart() {
		SoundboardService service = bind(SoundboardService.class);
		send(service, PKG + ".soundboard.action.PLAY", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(service.getPosition() >= 3000);

		send(service, PKG + ".soundboard.action.PLAY", 1);
		// Playing a sound that is already playing restarts it near 0 and sends no new state, so
		// the list stays Preparing, Playing.
		assertTrue(service.getPosition() < 1000);
		assertEquals(List.of("Preparing", "Playing"), states());
		assertEquals(1, broadcasts("STATE_CHANGED").get(1).getIntExtra(PKG + ".extra.PLAYER_TYPE", 0));
	}

	@Test
	public void aDownloadedEpisodePlaysFromItsCachedFile() throws IOException {
		AudioCacheService cacheService = Robolectric.buildService(AudioCacheService.class).create().get();
		// Binding to AudioCacheService now returns this instance's binder, so AudioService sees
		// its cached flags.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
				cacheService.onBind(new Intent(PKG + ".AudioCache.action.START")));
		File file = new File(cacheService.getFilePath(URLS[0]));
		file.getParentFile().mkdirs();
		// An empty file at the cache path is enough, since ShadowMediaPlayer is given its media
		// info on the next lines.
		new FileOutputStream(file).close();
		cacheService.setCached(URLS[0], true);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 100));
		AudioService service = bind(AudioService.class);
		// Lets the pending binding to the cache service complete before caching is turned on.
		shadowOf(Looper.getMainLooper()).idle();
		service.setCacheEnabled(true);

		send(service, service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		// Track 0 plays from the cached file, so it is not streaming; track 1 has no cached file
		// and streams.
		assertFalse(service.isStreaming());
		send(service, service.getPlayAction(), 1);
		assertTrue(service.isStreaming());
	}

	@Test
	public void aBundledEpisodePlaysFromTheAssetsOfItsPlaylist() {
		// Every source gets the same 10-second info, whatever path the asset resolves to.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 100));
		playlist = new PlaylistExpander(app).setId("Podcast9029/podcast_playlist_282492_232445_9029")
				.addTracks(app, R.array.Podcast9029_track_files, R.array.Podcast9029_track_titles,
						R.array.Podcast9029_track_descriptions, R.array.Podcast9029_track_types).build();
		AudioService service = bind(AudioService.class);
		// The track is looked up by its file name in the resource arrays, so its index does not
		// depend on the array order.
		send(service, service.getPlayAction(), playlist.indexOf("intro.mp3"));
		assertTrue(service.isPlaying());
		assertEquals("Introduction", service.getNowPlayingText());
		assertFalse(service.isStreaming());
	}

	@Test
	public void aSourceThatFailsToOpenSendsError() {
		// Opening URL 2 throws, so the error names its title "Three" and the states end at Stopped
		// with no Playing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(URLS[2]), new IOException("unreachable"));
		AudioService service = bind(AudioService.class);
		send(service, service.getPlayAction(), 2);

		assertEquals(app.getString(R.string.audio_error, "Three"),
				broadcasts("ERROR").get(0).getStringExtra(PKG + ".extra.ERROR_MESSAGE"));
		assertEquals(List.of("Preparing", "Stopped"), states());
	}
}
