/*
 * Checks the shared screen helpers through a minimal SherlockActivity, Screen, whose lifecycle and
 * menu callbacks forward to ActionBarHelper, LifecycleHelper, AppUpdater and DialogFactory. The
 * first test checks the action-bar title resolved for Podcast9028, then drives every lifecycle
 * step up to destroy so each forwarding call runs without throwing. The second clicks the about
 * menu item and expects an alert dialog showing the about_text string.
 */
package com.mivorio.dev232445.app282492;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

	// A screen's calls to the helpers, as Podcast9028 makes them.
	public static class Screen extends SherlockActivity {
		/**
		 * Stays -1 until onCreate resolves it. It feeds both the title set in onCreate and the
		 * update in onStart.
		 */
		private int activityIndex = -1;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout contentLayout = new LinearLayout(this);
			setContentView(contentLayout);
			// The index is resolved from the Podcast9028 class name, which gives the Podcast 9028
			// title.
			activityIndex = ActionBarHelper.resolveActivityIndex(this, "com.mivorio.dev232445.app282492.Podcast9028");
			ActionBarHelper.setupActionBar(getSupportActionBar(), false, new ResourceHelper().getResourceId(this, "button_grid"));
			ActionBarHelper.applyTitle(getSupportActionBar(), activityIndex);
			LifecycleHelper.onCreate(this, contentLayout);
			AppUpdater.check(this);
		}

		@Override
		protected void onStart() {
			super.onStart();
			LifecycleHelper.onStart(this);
			ActionBarHelper.updateTitle(getSupportActionBar(), activityIndex);
		}

		@Override
		protected void onResume() {
			super.onResume();
			LifecycleHelper.onResume(this);
		}

		@Override
		protected void onPause() {
			// Both helper calls come before super.onPause(), and LifecycleHelper.onDestroy before
			// super.onDestroy(), so the helpers still see a live activity.
			LifecycleHelper.beforePause();
			LifecycleHelper.onPause(this);
			super.onPause();
		}

		@Override
		protected void onStop() {
			super.onStop();
			LifecycleHelper.onStop();
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			LifecycleHelper.onRestart();
		}

		@Override
		protected void onDestroy() {
			LifecycleHelper.onDestroy(this);
			super.onDestroy();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			ActionBarHelper.addCommonItems(getSupportMenuInflater(), menu, true);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Items the helper does not handle fall through to the default handling.
			return ActionBarHelper.handleMenuItem(this, item) ? true : super.onOptionsItemSelected(item);
		}

		@Override
		protected Dialog onCreateDialog(int id) {
			// Only dialog id 0 has a dialog; any other id gets null.
			return id == 0 ? DialogFactory.create(this) : null;
		}
	}

	@Test
	public void lifecycleReachesTheAdLayerAndTheBarShowsThePodcast() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		assertEquals("Podcast 9028", controller.get().getSupportActionBar().getTitle());
		// The run passes a restart and a second pause and stop before destroy, so each callback
		// runs at least once in order.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
	}

	@Test
	public void aboutItemOpensTheAboutDialog() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertTrue(shadowOf(screen).clickMenuItem(R.id.about));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.about_text), shadowOf(dialog).getMessage().toString());
	}
}
