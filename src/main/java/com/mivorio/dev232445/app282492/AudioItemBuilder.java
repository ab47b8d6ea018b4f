/*
 * Mutable builder for AudioItem that starts from defaults or from a field-by-field copy of an
 * existing item, then build passes itself to AudioItem's constructor.
 */
package com.mivorio.dev232445.app282492;

public final class AudioItemBuilder {
	String name;
	String url;
	String artist;
	SourceType sourceType;
	String album;
	String coverUrl;
	String genre;
	int duration;

	/**
	 * Defaults are empty strings, the URI source type and zero duration, so no string field starts
	 * null.
	 */
	public AudioItemBuilder() {
		this.name = "";
		this.url = "";
		this.artist = "";
		this.sourceType = SourceType.URI;
		this.album = "";
		this.coverUrl = "";
		this.genre = "";
		this.duration = 0;
	}

	public AudioItemBuilder(AudioItem source) {
		this.name = source.name;
		this.url = source.url;
		this.artist = source.artist;
		this.sourceType = source.sourceType;
		this.album = source.album;
		this.coverUrl = source.coverUrl;
		this.genre = source.genre;
		this.duration = source.duration;
	}

	public final AudioItem build() {
		return new AudioItem(this, (byte) 0);
	}
}
