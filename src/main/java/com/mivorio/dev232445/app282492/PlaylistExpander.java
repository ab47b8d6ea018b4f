/*
 * Builds a Playlist step by step. The setters fill the playlist's fields, addTracks stores
 * parallel arrays of files, titles, descriptions and types, and build turns those arrays into
 * items. build downloads each FEED track's RSS document over HTTP on the calling thread and adds
 * one URI item per enclosure. cancel may come from another thread: the volatile state is polled
 * between tracks and between parser events, and a cancelled build returns null. The arrays other
 * than files may be shorter, and missing entries count as empty.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Builds a playlist from a podcast's track arrays. A track whose type is FEED is expanded:
 * its RSS feed is downloaded and each of its items becomes an episode of the playlist.
 */
public final class PlaylistExpander {
	private final Playlist playlist = new Playlist();
	/**
	 * PENDING until build starts, RUNNING during it, then FINISHED or CANCELLED. Volatile because
	 * cancel may come from another thread.
	 */
	private volatile TaskState state = TaskState.PENDING;
	/**
	 * Empty until addTracks, so build on a fresh expander adds no tracks.
	 */
	private String[] files = new String[0];
	private String[] titles = new String[0];
	private String[] descriptions = new String[0];
	private String[] trackTypes = new String[0];

	public PlaylistExpander(Context context) {
	}

	public PlaylistExpander(String id, String title) {
		playlist.id = id;
		playlist.title = title;
	}

	// the type of a track: its type string if given, else told by its file name
	static SourceType typeOf(String type, String file) {
		// An explicit type wins, matched after trimming and upper-casing, so " feed " gives FEED.
		// A name that is no SourceType makes valueOf throw IllegalArgumentException.
		if (type != null && type.trim().length() > 0) {
			return SourceType.valueOf(type.trim().toUpperCase());
		}
		// Otherwise an http(s) address is a remote URI, an absolute path or file: URI is a device
		// file, and anything else is an asset name, so "ep1.mp3" gives ASSET.
		if (file.startsWith("http://") || file.startsWith("https://")) {
			return SourceType.URI;
		}
		return file.startsWith("/") || file.startsWith("file:") ? SourceType.FILE : SourceType.ASSET;
	}

	public final PlaylistExpander setId(String id) {
		playlist.id = id;
		return this;
	}

	public final PlaylistExpander setTitle(String title) {
		playlist.title = title;
		return this;
	}

	public final PlaylistExpander setDescription(String description) {
		playlist.description = description;
		return this;
	}

	public final PlaylistExpander setAuthor(String author) {
		playlist.author = author;
		return this;
	}

	public final PlaylistExpander setImageUrl(String imageUrl) {
		playlist.imageUrl = imageUrl;
		return this;
	}

	public final PlaylistExpander setLink(String link) {
		playlist.link = link;
		return this;
	}

	public final PlaylistExpander setAdvanceMode(AdvanceMode mode) {
		playlist.advanceMode = mode;
		return this;
	}

	public final PlaylistExpander setShuffleMode(ShuffleMode mode) {
		playlist.shuffleMode = mode;
		return this;
	}

	public final PlaylistExpander setRepeatMode(RepeatMode mode) {
		playlist.repeatMode = mode;
		return this;
	}

	public final PlaylistExpander setDetailActivity(String className) {
		playlist.activityClassName = className;
		return this;
	}

	/**
	 * Appends, so tracks given here come before the ones build adds from the arrays.
	 */
	public final PlaylistExpander setTracks(List<AudioItem> tracks) {
		playlist.items.addAll(tracks);
		return this;
	}

	/**
	 * Stored unchecked; Playlist treats an index outside the list as no current track.
	 */
	public final PlaylistExpander setCurrentTrackIndex(int index) {
		playlist.currentIndex = index;
		return this;
	}

	public final PlaylistExpander addTracks(Context context, int filesResId, int titlesResId, int descriptionsResId, int typesResId) {
		Resources res = context.getResources();
		return addTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId),
				res.getStringArray(descriptionsResId), res.getStringArray(typesResId));
	}

	/**
	 * Keeps the array references, not copies, and a second call replaces the first set.
	 */
	public final PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.trackTypes = trackTypes;
		return this;
	}

	/**
	 * Only sets the flag. A running build notices it at its next track or parser event, and a
	 * network read already in progress runs on.
	 */
	public final void cancel() {
		state = TaskState.CANCELLED;
	}

	public final boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	public final boolean isPending() {
		return state == TaskState.PENDING;
	}

	public final boolean isRunning() {
		return state == TaskState.RUNNING;
	}

	/**
	 * Adds the tracks, expanding each feed into its episodes.
	 *
	 * @return the playlist, or NULL when it has no id, a feed could not be read or on cancel
	 */
	public final Playlist build() {
		// No id, or a cancel before the start, returns null before any work.
		if (playlist.id == null || isCancelled()) {
			return null;
		}
		state = TaskState.RUNNING;
		try {
			// Fills the same playlist object in place, so calling build a second time adds the
			// tracks again.
			for (int i = 0; i < files.length && !isCancelled(); i++) {
				SourceType type = typeOf(i < trackTypes.length ? trackTypes[i] : "", files[i]);
				if (type == SourceType.FEED) {
					readFeed(files[i]);
				} else {
					AudioItem item = newItem(files[i], i < titles.length ? titles[i] : "", type);
					// Only plain tracks take descriptions from the array; feed episodes take
					// theirs from the feed.
					item.description = i < descriptions.length ? descriptions[i] : "";
					playlist.items.add(item);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		}
		// A cancel during the last track or feed still discards the partly filled playlist.
		if (isCancelled()) {
			return null;
		}
		state = TaskState.FINISHED;
		return playlist;
	}

	private static AudioItem newItem(String url, String title, SourceType type) {
		AudioItemBuilder builder = new AudioItemBuilder();
		builder.url = url;
		builder.name = title;
		builder.sourceType = type;
		return builder.build();
	}

	private void readFeed(String feedUrl) throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
		try {
			// Only 200 is accepted. Any other status, such as 204 or an unfollowed redirect,
			// throws and fails the whole build.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + feedUrl);
			}
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, prefixed names arrive whole, so "itunes:duration" and
			// "itunes:author" match as literal tag names.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser detect the encoding itself.
			parser.setInput(in, null);
			parseFeed(parser);
		} finally {
			connection.disconnect();
		}
	}

	// reads an RSS channel: its author and title go on each episode, each item with an enclosure is one
	private void parseFeed(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The first title and the last author found outside items are set on each episode
		// completed after them, as album and artist.
		String channelTitle = "";
		String channelAuthor = "";
		String title = "", description = "", date = "", url = "", duration = "";
		boolean inItem = false;
		// A cancel stops parsing and keeps the items already added; build then returns null.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !isCancelled(); event = parser.next()) {
			String tag = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if ("item".equals(tag)) {
					inItem = true;
					// Resetting at each item keeps one episode's values out of the next. An item
					// without pubDate keeps an empty date.
					title = description = date = url = duration = "";
				} else if ("enclosure".equals(tag) && inItem) {
					// Null when the enclosure has no url attribute, which the end-of-item check
					// allows for. A later enclosure in the same item overwrites an earlier one.
					url = parser.getAttributeValue(null, "url");
				} else if ("title".equals(tag)) {
					if (inItem) {
						title = parser.nextText().trim();
					} else if (channelTitle.length() == 0) {
						channelTitle = parser.nextText().trim();
					}
				} else if ("description".equals(tag) && inItem) {
					description = parser.nextText().trim();
				} else if ("pubDate".equals(tag) && inItem) {
					date = parser.nextText().trim();
				} else if ("itunes:duration".equals(tag) && inItem) {
					duration = parser.nextText().trim();
				} else if (("itunes:author".equals(tag) || "author".equals(tag)) && !inItem) {
					channelAuthor = parser.nextText().trim();
				}
			} else if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
				inItem = false;
				// Items without an enclosure URL are dropped.
				if (url != null && url.length() > 0) {
					AudioItem item = newItem(url, title, SourceType.URI);
					item.description = description;
					item.date = date;
					item.artist = channelAuthor;
					item.album = channelTitle;
					item.duration = toSeconds(duration);
					playlist.items.add(item);
				}
			}
		}
	}

	// "ss", "mm:ss" or "hh:mm:ss"
	private static int toSeconds(String duration) {
		// Each colon part multiplies the running total by 60, so "1:02:03" gives (1*60+2)*60+3 =
		// 3723 and "45" gives 45. An empty or non-numeric text such as "1h" throws
		// NumberFormatException and gives 0.
		int seconds = 0;
		try {
			for (String part : duration.split(":")) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}
}
