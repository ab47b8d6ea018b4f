/*
 * Checks that the play-mode preference shows the stored value as its summary and stores a new
 * choice. DOWNLOAD is written to the default shared preferences before the screen is built, so the
 * summary reads Download first. Clicking the first preference row and then the first choice in its
 * dialog gives STREAM. Each click is followed by idling the main looper so posted work runs before
 * the next step.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PodcastPreferencesTest {

	@Test
	public void showsTheStoredPlayModeAndStoresTheChosenOne() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("DEFAULT_PLAY_MODE", "DOWNLOAD").commit();
		PodcastPreferences screen = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
		ListPreference mode = (ListPreference) screen.findPreference("DEFAULT_PLAY_MODE");
		// The summary is the entry label for the stored value, not the stored value itself.
		assertEquals("Download first", mode.getSummary().toString());

		shadowOf(screen.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choices.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Stream", mode.getSummary().toString());
		// getPlayMode reads back what the dialog stored.
		assertEquals(PlayMode.STREAM, PodcastPreferences.getPlayMode(screen));
	}
}
