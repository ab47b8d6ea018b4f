/*
 * Static helpers for plain HTTP GET downloads. openConnection sends the request and rejects a
 * non-2xx status. hasUnacceptableContentType screens the response's MIME type. writeToFile streams
 * the body into a file through copy. A ProgressReporter is polled for its cancelled flag before
 * each read and given the running byte count after each write. writeToFile disconnects the
 * connection on every path.
 */
package com.mivorio.dev232445.app282492;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Locale;

// Plain HTTP GET downloads into files.
final class HttpDownloader {
	private HttpDownloader() {
	}

	// opens a GET request; an answer other than 2xx throws with its status line
	static HttpURLConnection openConnection(String url, String acceptHeader, String userAgent, int connectTimeoutMs, int readTimeoutMs) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		// A scheme such as file: or ftp: opens another connection type and is refused. https
		// passes, since HttpsURLConnection extends HttpURLConnection.
		if (!(connection instanceof HttpURLConnection)) {
			throw new IOException("Not an http URL: " + url);
		}
		HttpURLConnection conn = (HttpURLConnection) connection;
		conn.setConnectTimeout(connectTimeoutMs);
		conn.setReadTimeout(readTimeoutMs);
		if (acceptHeader != null) {
			conn.setRequestProperty("Accept", acceptHeader);
		}
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		// getResponseCode sends the request. For example, a 404 disconnects and throws with a
		// message such as "404 Not Found".
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			String message = code + " " + conn.getResponseMessage();
			conn.disconnect();
			throw new IOException(message);
		}
		return conn;
	}

	/**
	 * Matches by prefix, ignoring case, so "text/html" matches "Text/HTML; charset=utf-8". A
	 * response with no Content-Type counts as acceptable.
	 */
	static boolean hasUnacceptableContentType(HttpURLConnection conn, Collection unacceptableMimeTypes) {
		String contentType = conn.getContentType();
		if (contentType == null) {
			return false;
		}
		contentType = contentType.toLowerCase(Locale.US);
		for (Object type : unacceptableMimeTypes) {
			if (contentType.startsWith(String.valueOf(type).toLowerCase(Locale.US))) {
				return true;
			}
		}
		return false;
	}

	// a failed or cancelled download leaves no file
	static void writeToFile(HttpURLConnection conn, File file, ProgressReporter reporter) throws IOException {
		// Set only when copy reaches the end of the stream without a cancel. An exception or a
		// cancel leaves it false, and the partial file is deleted.
		boolean complete = false;
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				complete = copy(in, out, conn.getContentLength(), reporter);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
			if (!complete) {
				file.delete();
			}
		}
	}

	// copies to the end of the stream, reporting progress; false when cancelled first
	static boolean copy(InputStream in, OutputStream out, long total, ProgressReporter reporter) throws IOException {
		byte[] buffer = new byte[8192];
		long bytes = 0;
		// The cancel flag is checked before each read, so a cancel stops the copy after the
		// current chunk. total is passed through unchanged and is -1 when the length is unknown.
		for (int n; (reporter == null || !reporter.cancelled) && (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
			bytes += n;
			if (reporter != null) {
				reporter.onProgress(bytes, total);
			}
		}
		return reporter == null || !reporter.cancelled;
	}
}
