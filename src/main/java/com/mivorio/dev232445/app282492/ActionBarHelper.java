/*
 * Static helpers that each screen calls to set up its ActionBarSherlock action bar. An activity's
 * index is its position in the manifest's activity list, which is read from the PackageManager.
 * getAppTitle turns that index back into the activity's label, and falls back to the app name when
 * the index or the list is unavailable. applyTitle and updateTitle put that label on the bar.
 * handleMenuItem answers the about item and the home button and leaves every other item to the
 * caller.
 */
package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

// The action bar of every screen: the podcast's entry among the app's activities, its title and icon, the common menu items.
public final class ActionBarHelper {

	/**
	 * Reads the activities that the manifest declares for this package. Returns null when the
	 * package lookup fails, and every caller here treats null as an empty list.
	 */
	private static ActivityInfo[] getActivities(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static final int getActivityIndex(Context context) {
		return resolveActivityIndex(context, context.getClass().getName());
	}

	/**
	 * Linear search by fully qualified class name. Returns -1 when the class is not declared or
	 * the list cannot be read. The index only has meaning against this same list order, which
	 * getAppTitle reads again.
	 */
	public static final int resolveActivityIndex(Context context, String className) {
		ActivityInfo[] activities = getActivities(context);
		for (int i = 0; activities != null && i < activities.length; i++) {
			if (activities[i].name.equals(className))
				return i;
		}
		return -1;
	}

	public static final String getAppTitle(Context context, int activityIndex) {
		ActivityInfo[] activities = getActivities(context);
		// An out-of-range index falls back to the app_name string, and that includes the -1 of an
		// unresolved activity.
		if (activities == null || activityIndex < 0 || activityIndex >= activities.length)
			return context.getString(R.string.app_name);
		return activities[activityIndex].loadLabel(context.getPackageManager()).toString();
	}

	public static final void setupActionBar(ActionBar actionBar, boolean homeAsUp, int iconId) {
		actionBar.setHomeButtonEnabled(homeAsUp);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		// An iconId of 0 leaves the bar's current icon in place.
		if (iconId != 0)
			actionBar.setIcon(iconId);
	}

	public static final void applyTitle(ActionBar actionBar, int activityIndex) {
		// A negative index leaves the current title unchanged; it does not show the app name.
		if (activityIndex >= 0)
			actionBar.setTitle(getAppTitle(actionBar.getThemedContext(), activityIndex));
	}

	public static final void updateTitle(ActionBar actionBar, int activityIndex) {
		if (actionBar != null)
			applyTitle(actionBar, activityIndex);
	}

	public static final void addCommonItems(MenuInflater inflater, Menu menu, boolean withAbout) {
		if (withAbout)
			inflater.inflate(R.menu.common_options_menu, menu);
	}

	public static final boolean handleMenuItem(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			// Opens the activity's managed dialog with id 0.
			activity.showDialog(0);
			return true;
		// The home/up button closes the screen with finish; it does not start a parent activity.
		case android.R.id.home:
			activity.finish();
			return true;
		}
		// Returning false lets the activity handle any other item itself.
		return false;
	}

	public static final void setTitle(ActionBar actionBar, CharSequence title) {
		actionBar.setTitle(title);
	}

	public static final void setDisplayOptions(ActionBar actionBar, boolean showHome, boolean homeAsUp) {
		actionBar.setDisplayShowHomeEnabled(showHome);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}
}
