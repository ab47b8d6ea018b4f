/*
 * Collects tag values through chained setters and builds a TrackInfo from them. Each field starts
 * as "" and a null passed to any setter is stored as "", so a built TrackInfo never holds null.
 * Setters return this builder, allowing calls like setTitle(t).setArtist(a).build().
 */
package com.mivorio.dev232445.app282492;

public final class TrackInfoBuilder {
	private String title = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String duration = "";
	private String genre = "";

	// MediaMetadataRetriever gives null for an absent tag
	private static String text(String value) {
		return (value != null) ? value : "";
	}

	public final TrackInfoBuilder setTitle(String title) {
		this.title = text(title);
		return this;
	}

	public final TrackInfoBuilder setArtist(String artist) {
		this.artist = text(artist);
		return this;
	}

	public final TrackInfoBuilder setAlbum(String album) {
		this.album = text(album);
		return this;
	}

	public final TrackInfoBuilder setYear(String year) {
		this.year = text(year);
		return this;
	}

	public final TrackInfoBuilder setDuration(String duration) {
		this.duration = text(duration);
		return this;
	}

	public final TrackInfoBuilder setGenre(String genre) {
		this.genre = text(genre);
		return this;
	}

	/**
	 * Each call makes a new TrackInfo from the current values, so the builder can be changed and
	 * built again.
	 */
	public final TrackInfo build() {
		return new TrackInfo(title, artist, album, year, duration, genre);
	}
}
