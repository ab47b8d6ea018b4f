/*
 * Drives the Podcast9029 list screen started by AppHost through long presses, row context menus
 * read from the latest AlertDialog, the control buttons and the options menu. menu returns the
 * titles a row's menu offered, so tests can check which entries the row's state allows; pick adds
 * a host run so the chosen action completes. Each test gets a fresh host and screen. Several tests
 * start a second screen on the same host to check that repeat mode and cache state carry over to
 * it.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;

// Podcast9029 from the launcher, acted on as a user does: rows, their context menu, the buttons and the options menu
@RunWith(RobolectricTestRunner.class)
public class Podcast9029Test {
    private static final String PKG = "com.mivorio.dev232445.app282492";
    /**
     * URI of the episode at row 1.
     */
    private static final String EPISODE2 = "http://media.example.com/podcast9029/episode2.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private Podcast9029 screen;
    private AudioService audio;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(new File("stubs/data"));
        screen = host.start(Podcast9029.class).get();
        audio = host.service(AudioService.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void pick(int row, String entry) {
        menu(row, entry);
        host.run();
    }

    // long-presses a row and picks the entry (null: none); returns the entries the menu offered
    private List<String> menu(int row, String entry) {
        ListView list = screen.getListView();
        // A long click on the row's child view opens its context menu as an AlertDialog, whose
        // adapter items are MenuItems; their titles are collected in order.
        list.getChildAt(row).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        if (entry != null) {
            shadowOf(dialog).clickOnItem(titles.indexOf(entry));
        } else {
            dialog.dismiss();
        }
        // Idling the main looper lets the pick or dismiss be handled before returning. The host is
        // not run here, so work the pick started may still be pending.
        shadowOf(Looper.getMainLooper()).idle();
        return titles;
    }

    private String row(int row, int id) {
        ListView list = screen.getListView();
        // Builds a fresh view of the row from the adapter, so the text reflects the current data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        host.run();
    }

    private void option(int id) {
        shadowOf(screen).clickMenuItem(id);
        host.run();
    }

    @Test
    public void startShowsTheEpisodesOfTheResources() {
        assertEquals("Podcast 9029", screen.getTitle().toString());
        // Four rows: the first three are episodes and row 3 is the bundled Introduction.
        assertEquals(4, screen.getListView().getAdapter().getCount());
        assertEquals("Episode 1", row(0, R.id.title_text));
        assertEquals("Introduction", row(3, R.id.title_text));
    }

    @Test
    public void playPauseStopPreviousNextFromRowMenuAndButtons() {
        pick(0, "Stream");
        assertTrue(audio.isPlaying());
        assertEquals("Playing", row(0, R.id.status_text));
        assertEquals("Episode 1", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
        pick(0, "Pause");
        assertTrue(audio.isPaused());
        click(R.id.play);
        assertTrue(audio.isPlaying());
        // next and prev move the service's track index from 0 to 1 and back.
        click(R.id.next);
        assertEquals(1, audio.getCurrentTrackIndex());
        click(R.id.prev);
        assertEquals(0, audio.getCurrentTrackIndex());
        click(R.id.pause);
        assertTrue(audio.isPaused());
        click(R.id.stop);
        assertTrue(audio.isStopped());
    }

    @Test
    public void downloadAndPlayThenDelete() {
        // Row 1 is EPISODE2. Download and play must leave a file at the cache path and play it at
        // track 1 without streaming.
        pick(1, "Download and play");
        AudioCacheService cache = host.service(AudioCacheService.class);
                assertTrue(new File(cache.getFilePath(EPISODE2)).isFile());
        assertTrue(audio.isPlaying());
        assertEquals(1, audio.getCurrentTrackIndex());
        assertFalse(audio.isStreaming());
        // Playback is stopped before the download is deleted.
        click(R.id.stop);
        pick(1, "Delete download");
        assertFalse(new File(cache.getFilePath(EPISODE2)).exists());
        assertEquals("Downloaded file deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadShowsOnTheRowAndARunningDownloadCancels() {
        // The row 0 download completes under pick. Row 1's download goes through menu without a
        // host run, and a DOWNLOADING broadcast for EPISODE2 sent by hand is what must mark the
        // row Downloading.
        pick(0, "Download");
        assertEquals("Downloaded", row(0, R.id.status_text));
        menu(1, "Download");
        Intent downloading = new Intent(PKG + ".FileDownloader.broadcast.DOWNLOADING").addCategory(Intent.CATEGORY_DEFAULT);
        app.sendBroadcast(downloading.putExtra(PKG + ".extra.FROM_URI", EPISODE2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading", row(1, R.id.status_text));
        menu(1, "Cancel download");
        // getNextStartedService removes each intent it returns, so the first one, the earlier
        // start, is checked only for its FileDownloader component, and the next must be the cancel
        // carrying the CANCEL action and the URI.
        assertEquals(PKG + ".FileDownloader", shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(PKG + ".FileDownloader.action.CANCEL", cancel.getAction());
        assertEquals(EPISODE2, cancel.getStringExtra(PKG + ".extra.FROM_URI"));
    }

    @Test
    public void aDownloadWhoseFileIsGoneOrWhoseStorageIsRemovedCannotBeDeleted() {
        // Storage is reported mounted for both downloads. After EPISODE2's file is deleted, a
        // restarted screen must drop Delete download from row 1 only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick(0, "Download");
        pick(1, "Download");
        assertTrue(new File(host.service(AudioCacheService.class).getFilePath(EPISODE2)).delete());
        screen = host.start(Podcast9029.class).get();
        assertTrue(menu(0, null).contains("Delete download"));
        assertFalse(menu(1, null).contains("Delete download"));
        // Once storage is reported removed, a restarted screen must not offer Delete download even
        // on row 0, whose file still exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen = host.start(Podcast9029.class).get();
        assertFalse(menu(0, null).contains("Delete download"));
    }

    @Test
    public void repeatModeFromMenuAndButtonIsKeptInPreferences() {
        // The menu sets ONE_TRACK and the button steps it to ALL_TRACKS, which a new screen must
        // read back before the menu's off entry sets OFF.
        option(R.id.repeat_mode_single);
        assertEquals(RepeatMode.ONE_TRACK, screen.playlist.getRepeatMode());
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
        screen = host.start(Podcast9029.class).get();
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
        option(R.id.repeat_mode_off);
        assertEquals(RepeatMode.OFF, screen.playlist.getRepeatMode());
    }

    @Test
    public void shareSendsWhatIsListenedTo() {
        pick(0, "Share");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to Episode 1"));
    }

    @Test
    public void trackInfoOfTheBundledEpisodeAndTheLiveStream() {
        // Row 3's info must show the bundled Introduction's title and description.
        pick(3, "Track info");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Introduction", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("A word from the hosts, bundled with the app.",
                ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        info.dismiss();
        // Robolectric prepares a managed dialog only when it creates it
        screen.removeDialog(2);
        pick(2, "Track info");
        info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString().startsWith("Stream offline"));
    }

    @Test
    public void gotoCurrentTrackOpensTheEpisodeAndPreferencesOpen() {
        // Before anything plays there is no current track; after streaming row 1, the episode
        // screen must open at TRACK_INDEX 1.
        option(R.id.goto_current_track);
        assertEquals("No current track.", ShadowToast.getTextOfLatestToast());
        pick(1, "Stream");
        option(R.id.goto_current_track);
        Intent episode = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + ".Podcast9029_Episode", episode.getComponent().getClassName());
        assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
        option(R.id.preferences);
        assertEquals(PKG + ".PodcastPreferences", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStreamTheHostDoesNotServeShowsTheError() {
        // The host does not serve the live stream on row 2, so playback must end stopped, with the
        // track title reporting it cannot play Live radio.
        pick(2, "Stream");
        assertTrue(audio.isStopped());
        assertEquals("Unable to play Live radio", ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
    }
}
