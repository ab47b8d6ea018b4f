package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast9028$AudioServiceReceiver extends BroadcastReceiver {

	final Podcast9028 activity;

	public Podcast9028$AudioServiceReceiver(Podcast9028 podcast9028) {
		activity = podcast9028;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		int nPlayerType;

		if (activity.isCurrentTrackLoaded()) {
			if ("com.mivorio.dev232445.app282492.broadcast.STATE_CHANGED"
					.equals(action)) {
				String state = intent
						.getStringExtra("com.mivorio.dev232445.app282492.extra.STATE");
				nPlayerType = intent
						.getIntExtra(
								"com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",
								0);
				// Refresh the list adapter associated with this page
				android.widget.BaseAdapter adapter = (BaseAdapter) activity
						.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev232445.app282492.broadcast.POSITION_CHANGED"
					.equals(action)) {
				if (activity.timeSeekBar != null) {
					int seekPos = intent
							.getIntExtra(
									"com.mivorio.dev232445.app282492.extra.SEEK_POSITION",
									0);
					// Update seek bar
					activity.timeSeekBar.setProgress(seekPos);
					// Update seek bar label
					activity.updateTimeSeekBarTime(Podcast9028.access$2800(seekPos));
				} else {
					Podcast9028.access$3000();
				}
			} else if ("com.mivorio.dev232445.app282492.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				Podcast9028.access$3600();
			} else if ("com.mivorio.dev232445.app282492.broadcast.TRACK_CHANGED"
					.equals(action)) {
				
			} else if ("com.mivorio.dev232445.app282492.broadcast.ERROR"
					.equals(action)) {
				String errorMsg = intent
						.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
				if (errorMsg != null) {
					activity.showError(errorMsg);
				}
			}
		}
	}
}
