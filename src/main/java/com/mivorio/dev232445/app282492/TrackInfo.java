/*
 * Immutable set of a track's tag strings, made by TrackInfoBuilder, whose setters store "" for
 * null so no field holds null.
 */
package com.mivorio.dev232445.app282492;

// the tags of a file, asset or URL (see TrackInfoBuilder); absent tags are ""
public final class TrackInfo {
	/**
	 * Built from an untouched builder, so every field is ""; empty() returns this one shared
	 * instance each time.
	 */
	private static final TrackInfo EMPTY = new TrackInfoBuilder().build();

	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String duration;
	private final String genre;

	TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	public static TrackInfo empty() {
		return EMPTY;
	}

	public final String getArtist() {
		return artist;
	}

	public final String getAlbum() {
		return album;
	}

	public final String getYear() {
		return year;
	}

	public final String getGenre() {
		return genre;
	}
}
