/*
 * Adapts a Playlist to a list view, one row per track, inflating the row layout only when no view
 * is recycled. Each row shows the title, or the URI when the title is empty, a parsed date or a
 * hidden date field, and a state label from getState. getState prefers the current track's
 * playback state over the download state in the CacheStore. Swapping the playlist or the store
 * redraws the list.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

// The rows of a list screen: each track's title, date and its playback or download state.
public final class PlaylistAdapter extends BaseAdapter {
	private final Context context;
	private final int rowLayout;
	private Playlist playlist;
	private CacheStore cacheStore;

	public PlaylistAdapter(Context context, Playlist playlist, CacheStore cacheStore, int rowLayout) {
		this.context = context;
		this.playlist = playlist;
		this.cacheStore = cacheStore;
		this.rowLayout = rowLayout;
	}

	public final void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	public final void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A null playlist gives zero rows, so getView is never called without one.
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public final Object getItem(int position) {
		return playlist == null ? null : playlist.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. Every field below is set, visibility included, so nothing from
		// the previous track remains.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
		AudioItem item = playlist.getItem(position);
		String title = item.getTitle();
		((TextView) row.findViewById(R.id.title_text)).setText(title != null && title.length() > 0 ? title : item.getUri());

		TextView dateText = (TextView) row.findViewById(R.id.date_text);
		// An empty date, or one DateParser cannot read, hides the field instead of leaving a blank
		// line.
		Date date = DateParser.parse(item.getDate());
		dateText.setText(date == null ? "" : DateUtils.formatDateTime(context, date.getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
		dateText.setVisibility(date == null ? View.GONE : View.VISIBLE);

		CacheState state = getState(position, item);
		TextView statusText = (TextView) row.findViewById(R.id.status_text);
		statusText.setText(state == null ? "" : state.getLabel(context));
		statusText.setVisibility(state == null ? View.GONE : View.VISIBLE);
		return row;
	}

	// the playing or paused state of the current track, else the download state of a remote track
	private CacheState getState(int position, AudioItem item) {
		// Only the current track shows playback, and only while not Stopped. Preparing counts as
		// playing.
		if (playlist.isCurrentIndex(position) && playlist.getPlaybackState() != PlaybackState.Stopped) {
			return playlist.getPlaybackState() == PlaybackState.Paused ? CacheState.PAUSED : CacheState.PLAYING;
		}
		// Local and bundled tracks have no download state, so they show a label only while
		// current.
		if (cacheStore == null || !item.isRemote()) {
			return null;
		}
		CacheState state = cacheStore.getState(item.getUri());
		// NONE, READY and STOPPED show no label; every other stored state shows its own.
		return state == CacheState.NONE || state == CacheState.READY || state == CacheState.STOPPED ? null : state;
	}
}
