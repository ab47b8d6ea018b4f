package com.mivorio.dev232445.app282492;

import android.os.Parcel;
import android.os.Parcelable;

// One track of a playlist: an episode, a live stream or a bundled file.
public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioItemCreator();
	private static final AudioItem EMPTY = new AudioItemBuilder().build();

	String name;
	String url;
	String artist;
	SourceType sourceType;
	String album;
	String coverUrl;
	String genre;
	int duration;
	String description = "";
	String date = "";

	AudioItem(AudioItemBuilder builder, byte unused) {
		this.name = builder.name;
		this.url = builder.url;
		this.artist = builder.artist;
		this.sourceType = builder.sourceType;
		this.album = builder.album;
		this.coverUrl = builder.coverUrl;
		this.genre = builder.genre;
		this.duration = builder.duration;
	}

	AudioItem(Parcel source, byte unused) {
		this.name = source.readString();
		this.url = source.readString();
		this.artist = source.readString();
		this.sourceType = SourceType.valueOf(source.readString());
		this.album = source.readString();
		this.coverUrl = source.readString();
		this.genre = source.readString();
		this.duration = source.readInt();
		this.description = source.readString();
		this.date = source.readString();
	}

	// the shared blank item that stands for "no active item"
	public static AudioItem empty() {
		return EMPTY;
	}

	public static boolean isSame(AudioItem a, AudioItem b) {
		return a == null ? b == null : a.isSame(b);
	}

	public final boolean isSame(AudioItem other) {
		return other != null && url.equals(other.url);
	}

	public final String getUri() {
		return url;
	}

	public final String getTitle() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getArtist() {
		return artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final String getDate() {
		return date;
	}

	public final int getDurationSeconds() {
		return duration;
	}

	public final SourceType getTrackType() {
		return sourceType;
	}

	// a web item, streamed or downloaded over http
	public final boolean isRemote() {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	// a file on the device or in the app's assets, played without the network
	public final boolean isLocal() {
		return !isRemote();
	}

	// a file bundled in the app's assets, under the playlist's folder
	public final boolean isAsset() {
		return sourceType == SourceType.ASSET;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(artist);
		dest.writeString(sourceType.name());
		dest.writeString(album);
		dest.writeString(coverUrl);
		dest.writeString(genre);
		dest.writeInt(duration);
		dest.writeString(description);
		dest.writeString(date);
	}
}
