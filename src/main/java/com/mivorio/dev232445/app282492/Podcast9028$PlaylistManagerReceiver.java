package com.mivorio.dev232445.app282492;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast9028$PlaylistManagerReceiver extends BroadcastReceiver {

	final Podcast9028 activity;

	public Podcast9028$PlaylistManagerReceiver(Podcast9028 podcast9028) {
		activity = podcast9028;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RepeatMode repeatMode;
		ShuffleMode shuffleMode;
		boolean autoPlay = false;

		final String action = intent.getAction();
		if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() == null
						|| activity.audioService.getPlaylist().isSameAs(activity.playlist)) {
					autoPlay = true;
				}
				// don't play on load, if audio service
				// already playing other tracks, but not same
				// playlist.
			}
			repeatMode = Podcast9028.access$4300();
			shuffleMode = activity.currentShuffleMode();
			Playlist aPlaylist = Podcast9028_PlaylistManager.getCurrentPlaylist();
			if (aPlaylist != null) {
				activity.playlist = aPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				activity.syncWithAudioPlayer(activity.playlist);
				activity.configureAdapter(activity.getListView());
				activity.savePlaylist();
				// auto play now
				if (autoPlay) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.onPlaylistChanged();
				}
				Podcast9028.access$4800();
				Podcast9028.access$3000();
				Podcast9028.access$4000();

				activity.invalidateOptionsMenu();
			}
		} else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.expandPlaylist();
		} else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() == null
						|| activity.audioService.getPlaylist().isSameAs(activity.playlist)) {
					autoPlay = true;
				}
				// don't play on load, if audio service
				// already playing other tracks, but not same
				// playlist.
			}
			repeatMode = Podcast9028.access$4300();
			shuffleMode = activity.currentShuffleMode();
			Playlist aPlaylist = Podcast9028_PlaylistManager.getCurrentPlaylist();
			if (aPlaylist != null) {
				activity.playlist = aPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				activity.syncWithAudioPlayer(activity.playlist);
				activity.configureAdapter(activity.getListView());
				// auto play now
				if (autoPlay) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.onPlaylistChanged();
				}
				Podcast9028.access$4000();
				activity.invalidateOptionsMenu();
			}

			activity.hideRefreshSpinner();
		} else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
		} else if ("com.mivorio.dev232445.app282492.Podcast9028.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
			String statusName = intent
					.getStringExtra("com.mivorio.dev232445.app282492.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				PlaylistStatus playlistStatus = PlaylistStatus
						.valueOf(statusName);
				switch (playlistStatus) {
				case ERROR_LOADING:
					break;
				case CANCELLED_LOADING:
					break;
				case ERROR_EXPANDING:
					activity.hideRefreshSpinner();
					break;
				case CANCELLED_EXPANDING:
					break;
				case ERROR_SAVING:
					break;
				default:
					break;
				}
			}

		}
	}
}
