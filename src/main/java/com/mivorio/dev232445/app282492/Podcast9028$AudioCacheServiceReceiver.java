package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast9028$AudioCacheServiceReceiver extends BroadcastReceiver {

	final Podcast9028 activity;

	public Podcast9028$AudioCacheServiceReceiver(Podcast9028 podcast9028) {
		activity = podcast9028;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseAdapter adapter = null;
		String fromUri = null;

		Podcast9028.access$4000();
		final String action = intent.getAction();
		if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.STATUS_CHANGE"
				.equals(action)) {
			adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (!"com.mivorio.dev232445.app282492.AudioCache.broadcast.DOWNLOADED"
				.equals(action)
				&& (!"com.mivorio.dev232445.app282492.AudioCache.broadcast.ALREADY_IN_CACHE"
						.equals(action))) {
			if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.DELETED"
					.equals(action)) {
				fromUri = intent
						.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
				if (fromUri != null && fromUri.length() > 0
						&& activity.playlist != null) {
					int index = activity.playlist.findTrackIndex(fromUri);
					if (index != -1) {
						Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.LOADED"
					.equals(action)) {
				String filename = intent
						.getStringExtra("com.mivorio.dev232445.app282492.extra.FILENAME");
				if (filename != null && filename.equals("Podcast9028_cache.dat")) {
					Podcast9028.access$5900(activity);
					adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.CANCELLED"
					.equals(action)) {
			} else if ("com.mivorio.dev232445.app282492.AudioCache.broadcast.ERROR"
					.equals(action)) {
				String errorMsg = intent
						.getStringExtra("com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE");
				if (errorMsg != null && errorMsg.length() > 0) {
					Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			fromUri = intent
					.getStringExtra("com.mivorio.dev232445.app282492.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0) {
				int index = -1;
				if (activity.playlist != null) {
					index = activity.playlist.findTrackIndex(fromUri);
				}
				if (index != -1) {
					// Check if stream is to be played immediately
					boolean autoPlay = intent
							.getBooleanExtra(
									"com.mivorio.dev232445.app282492.extra.AUTOPLAY",
									false);
					if (autoPlay) {
						if (activity.audioService != null) {
							activity.audioService
									.setPlaylist(activity.playlist);
							activity.audioService.onPlaylistChanged();
							activity.audioService
									.setNowPlayingSource(Podcast9028.access$4000());
						}
						Intent playIntent = new Intent(
								"com.mivorio.dev232445.app282492.audio.action.PLAY",
								null, activity,
								com.mivorio.dev232445.app282492.AudioService.class);
						playIntent
								.putExtra(
										"com.mivorio.dev232445.app282492.extra.TRACK_INDEX",
										index);
						playIntent
								.putExtra(
										"com.mivorio.dev232445.app282492.extra.PLAYER_TYPE",
										2);
						activity.startService(playIntent);
						activity.startAudioServiceBinding();
					}
				}
			}
		}
	}
}
