/*
 * Fetches a live stream's status page off the main thread and hands the parsed StreamInfo to its
 * listener. doInBackground loads from the first URL passed to execute, and onPostExecute delivers
 * the result only while the task is not cancelled and the listener is still set. Any failure
 * yields the shared empty StreamInfo rather than an exception, so callers test for it with ==.
 */
package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;
import android.text.Html;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StreamLoadTask extends
		AsyncTask<String, Void, StreamInfo> implements
		CancellableTask {
	private MetadataCallback2 listener;

	public StreamLoadTask(MetadataCallback2 listener) {
		this.listener = listener;
	}

	@Override
	protected final void onCancelled() {
		// Clearing the listener means no result can reach it after cancellation.
		listener = null;
	}

	@Override
	protected final StreamInfo doInBackground(String... params) {
		return loadStatus(params[0]);
	}

	// the SHOUTCAST status page "7.html" beside the stream holds one line:
	// current listeners,status,peak listeners,max listeners,unique listeners,bitrate,song title
	private static StreamInfo loadStatus(String uri) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(new URL(uri), "7.html").openConnection();
			// the server sends the stream itself to a client that is not a browser
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			StringBuilder page = new StringBuilder();
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			char[] buffer = new char[1024];
			for (int n = reader.read(buffer); n != -1; n = reader.read(buffer)) {
				page.append(buffer, 0, n);
			}
			reader.close();
			// fromHtml strips the page's markup; the limit of 7 keeps commas inside the song
			// title, so "5,1,9,100,7,128,A, B" gives the title "A, B".
			String[] fields = Html.fromHtml(page.toString()).toString().trim().split(",", 7);
			// A non-numeric field or fewer than six fields throws a RuntimeException, which is
			// caught below.
			return new StreamInfo(uri, Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
					Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
					Integer.parseInt(fields[4]), Integer.parseInt(fields[5]),
					(fields.length > 6) ? fields[6] : "");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (RuntimeException e) {
			e.printStackTrace();
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only after an exception, since a successful parse returns above.
		return StreamInfo.empty();
	}

	@Override
	protected final void onPostExecute(StreamInfo info) {
		if (!isCancelled() && listener != null) {
			listener.onMetadata(info);
		}
	}

}
