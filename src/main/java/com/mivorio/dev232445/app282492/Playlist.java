/*
 * Holds one podcast's tracks in order, the index of the current track, and the repeat, shuffle and
 * playback modes. PlaylistExpander fills the package-private fields. previous and next move
 * currentIndex by those modes and report whether a track remains; randomIndex supplies the shuffle
 * pick. Index lookups return null outside the list. getTracks returns the live list, so changes
 * through it change the playlist.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// The tracks of one podcast, with the current track and the play modes.
public final class Playlist {
	/**
	 * One generator shared by every playlist for shuffle picks.
	 */
	private static final Random random = new Random();

	String id;
	String title;
	String description;
	String author;
	String imageUrl;
	String link;
	String activityClassName;
	final List<AudioItem> items = new ArrayList<AudioItem>();
	/**
	 * -1 means no current track. setCurrentIndex stores any value unchecked, and an index outside
	 * the list makes getCurrentItem return null.
	 */
	int currentIndex = -1;
	RepeatMode repeatMode = RepeatMode.OFF;
	ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	AdvanceMode advanceMode = AdvanceMode.MANUAL;
	PlaybackState playbackState = PlaybackState.Stopped;

	// true when a track of the podcast's arrays is a feed that the playlist manager must expand
	public static boolean isExpandable(Context context, int typesResId, int filesResId) {
		String[] types = context.getResources().getStringArray(typesResId);
		String[] files = context.getResources().getStringArray(filesResId);
		for (int i = 0; i < files.length; i++) {
			if (files[i].length() > 0 && PlaylistExpander.typeOf(i < types.length ? types[i] : "", files[i]) == SourceType.FEED) {
				return true;
			}
		}
		return false;
	}

	public static void beginUpdate() {
	}

	// the same podcast's list, whatever its tracks
	public final boolean isSamePlaylist(Playlist other) {
		// A playlist without an id matches nothing, itself included.
		return other != null && id != null && id.equals(other.id);
	}

	public final boolean isEqualTo(Object other) {
		return this == other;
	}

	public final int size() {
		return items.size();
	}

	public final List<AudioItem> getTracks() {
		return items;
	}

	public final AudioItem getItem(int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	public final AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public final String getItemUri(int index) {
		AudioItem item = getItem(index);
		return item == null ? null : item.getUri();
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public final boolean isCurrentIndex(int index) {
		return index == currentIndex;
	}

	public final boolean isValidIndex(int index) {
		return index >= 0 && index < items.size();
	}

	/**
	 * Compares URIs through AudioItem.isSame. A null item matches nothing and gives -1.
	 */
	public final int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSame(item)) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(String uri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(uri)) {
				return i;
			}
		}
		return -1;
	}

	// moves to the track before the current one; returns false when there is none
	public final boolean previous() {
		if (items.isEmpty()) {
			return false;
		}
		// Shuffle ignores position and repeat mode, so on a non-empty list previous in shuffle
		// mode always succeeds.
		if (shuffleMode == ShuffleMode.SHUFFLE) {
			currentIndex = randomIndex();
		} else if (currentIndex > 0) {
			currentIndex--;
		} else if (repeatMode == RepeatMode.ALL_TRACKS) {
			currentIndex = items.size() - 1;
		} else {
			return false;
		}
		return true;
	}

	// moves to the track to play next; returns false at the end of the list
	public final boolean next(AdvanceMode mode) {
		if (items.isEmpty()) {
			return false;
		}
		// An automatic advance under ONE_TRACK keeps the index so the same track replays, while a
		// manual next still moves on.
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
			return true;
		}
		if (shuffleMode == ShuffleMode.SHUFFLE) {
			currentIndex = randomIndex();
		} else if (currentIndex < items.size() - 1) {
			currentIndex++;
		} else if (repeatMode != RepeatMode.OFF) {
			currentIndex = 0;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * With no valid current track, any index may be picked.
	 */
	private int randomIndex() {
		if (!isValidIndex(currentIndex)) {
			return random.nextInt(items.size());
		}
		// A single track can only follow itself, and nextInt(0) would throw.
		if (items.size() == 1) {
			return 0;
		}
		// Draws from size-1 slots and skips the current index, so each other track is equally
		// likely. For example, with size 4 and current 1, draws 0, 1, 2 map to 0, 2, 3.
		int index = random.nextInt(items.size() - 1);
		return index >= currentIndex ? index + 1 : index;
	}

	public final PlaybackState getPlaybackState() {
		return playbackState;
	}

	public final void setPlaybackState(PlaybackState state) {
		playbackState = state;
	}

	public final RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public final void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	public final ShuffleMode getShuffleMode() {
		return shuffleMode;
	}

	public final void setShuffleMode(ShuffleMode mode) {
		shuffleMode = mode;
	}

	public final String getId() {
		return id;
	}

	// the asset folder of the podcast's bundled files, named like the playlist
	public final String getFolder() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getLink() {
		return link;
	}

	public final String getActivityClassName() {
		return activityClassName;
	}
}
