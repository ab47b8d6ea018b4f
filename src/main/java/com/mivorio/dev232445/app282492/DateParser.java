package com.mivorio.dev232445.app282492;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Reads the dates of the feeds' items: RFC 822 (pubDate), ISO 8601 (dc:date, Atom) or a bare year.
public final class DateParser {
	private static final String[] FORMATS = {
		"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss z",
		"EEE, d MMM yyyy HH:mm Z", "EEE, d MMM yyyy HH:mm z", "EEE, d MMM yyyy",
		"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy"
	};

	// null when the text is none of the formats
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		for (String format : FORMATS) {
			ParsePosition position = new ParsePosition(0);
			Date date = new SimpleDateFormat(format, Locale.US).parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}
}
