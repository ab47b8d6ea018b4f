/*
 * Removes the activity's managed dialog with id 3, then shows a long toast saying the track info
 * could not be fetched.
 */
package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable
{
	final Activity activity;
	
	TrackInfoErrorRunnable(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.removeDialog(3);
		Toast.makeText(
			activity, 
			R.string.unable_to_get_track_info, 
			Toast.LENGTH_LONG)
		.show();
	}
}
