package com.mivorio.dev232445.app282492;

import android.widget.Toast;

final class TrackInfoClearRunnable implements Runnable
{
	final Podcast9030 activity;
	
	TrackInfoClearRunnable(Podcast9030 activity) {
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
