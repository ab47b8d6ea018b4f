package com.mivorio.dev232445.app282492;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {

	/**
	 * Broadcast intent action indicating that progress on a download is being made. Includes extras with {@link #FROM_URI},
	 * {@link #PROGRESS_BYTES}, and {@link #TOTAL_BYTES}.
	 */
	private static final String BROADCAST_DOWNLOAD_PROGRESS =
		"com.mivorio.dev232445.app282492.FileDownloader.broadcast.PROGRESS";

	/**
	 * Broadcast intent action indicating that a cancellation has occurred. Includes extra with {@link #FROM_URI}.
	 */
	private static final String BROADCAST_DOWNLOAD_CANCELLED =
		"com.mivorio.dev232445.app282492.FileDownloader.broadcast.CANCELLED";

	/**
	 * Broadcast intent action indicating that an error occurred during download. Includes extra with {@link #FROM_URI} and
	 * {@link #ERROR_MESSAGE}.
	 */
	private static final String BROADCAST_DOWNLOAD_ERROR =
		"com.mivorio.dev232445.app282492.FileDownloader.broadcast.ERROR";

	/**
	 * Broadcast intent action indicating that a download started. Includes extra with {@link #FROM_URI}, {@link #TO_PATH}.
	 */
	final static String BROADCAST_DOWNLOAD_DOWNLOADING =
		"com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADING";

	/**
	 * Broadcast intent action indicating that a download completed. Includes extras with {@link #FROM_URI}, {@link #TO_PATH}, and
	 * {@link #AUTO_PLAY}.
	 */
	final static String BROADCAST_DOWNLOAD_DOWNLOADED =
		"com.mivorio.dev232445.app282492.FileDownloader.broadcast.DOWNLOADED";

	/**
	 * Intent action indicating that a download with the given {@link #FROM_URI} should be cancelled.
	 */
	public static final String ACTION_CANCEL =
		"com.mivorio.dev232445.app282492.FileDownloader.action.CANCEL";

	/**
	 * Extra for the source URL.
	 */
	public static final String FROM_URI =
		"com.mivorio.dev232445.app282492.extra.FROM_URI";

	/**
	 * Extra for the destination file path.
	 */
	private static final String TO_PATH =
		"com.mivorio.dev232445.app282492.extra.TO_PATH";

	/**
	 * Extra for the accept header.
	 */
	private static final String ACCEPT_HEADER =
		"com.mivorio.dev232445.app282492.extra.ACCEPT_HEADER";

	/**
	 * Extra for the flag indicating if existing files should be overwritten. Defaults to true.
	 */
	private static final String OVERWRITE =
		"com.mivorio.dev232445.app282492.extra.OVERWRITE";

	/**
	 * Extra for the flag indicating if the file should be played after successful download. Defaults to false.
	 */
	private static final String AUTO_PLAY =
		"com.mivorio.dev232445.app282492.extra.AUTOPLAY";

	/**
	 * Extra for on-the-wire progress when broadcasting. Will be a {@link java.lang.Long} value.
	 */
	public static final String PROGRESS_BYTES =
		"com.mivorio.dev232445.app282492.extra.PROGRESS_BYTES";

	/**
	 * Extra for total progress expected.
	 */
	public static final String TOTAL_BYTES =
		"com.mivorio.dev232445.app282492.extra.TOTAL_BYTES";

	/**
	 * Extra for unacceptable MIME types.
	 */
	public static final String UNACCEPTABLE_MIME_TYPES =
		"com.mivorio.dev232445.app282492.extra.UNACCEPTABLE_MIME_TYPES";

	/**
	 * Extra for implementation-specific error messages.
	 */
	private static final String ERROR_MESSAGE =
		"com.mivorio.dev232445.app282492.extra.ERROR_MESSAGE";

	/**
	 * Creates a new instance of FileDownloader. Name it's work queue FileDownloader.
	 */
	public FileDownloader() {
		// Names the worker thread that runs onHandleIntent.
		super("FileDownloader");
	}

	/**
	 * This is a helper method to download a file to a specified location.
	 * @param fromURI The URI to download from.
	 * @param toPath The path to save the downloaded file to. This can be a file or a directory. If it's a directory, a filename will be automatically determined using system defaults.
	 * @param acceptHeader The accept header to send in GET request. Use null to use defaults.
	 * @param unacceptableMimeTypes A list of unacceptable MIME types returned via Content-Type header.
	 * @param overwrite Whether or not to overwrite existing file.
	 *
	 * @return An object containing the download file location, or null on error
	 */
	private File download(String fromURI, String toPath, String acceptHeader, Collection unacceptableMimeTypes, boolean overwrite)
	{
		// Returns null without broadcasting when either argument is null.
		if (fromURI != null && toPath != null)
		{
			File f = new File(toPath);

			if (f.isDirectory())
			{
				String filename = URLUtil.guessFileName(fromURI, null, null);

				if (filename == null)
				{
					// This is not an IOException, so it skips the error broadcast below and
					// propagates out of onHandleIntent.
					throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
				}
				else
				{
					toPath = new File(f, filename).getAbsolutePath();
				}
			}
			else
			{
				toPath = f.getAbsolutePath();
			}

			// if file exists and we are not set to overwrite then return the file info
			f = new File(toPath);
			// An existing file is returned without sending DOWNLOADING, but onHandleIntent still
			// sends DOWNLOADED for it.
			if (!overwrite && f.exists())
				return f;

			WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
			WifiManager.WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");

			try
			{
				if (wl != null)
				{
					// Not reference counted, so one release frees the lock however many times it
					// was acquired.
					wl.setReferenceCounted(false);

					try
					{
						wl.acquire();
					}
					catch (UnsupportedOperationException e)
					{
						// moving on
						e.printStackTrace();
					}
				}

				// notify file download starting
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_DOWNLOAD_DOWNLOADING);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(FROM_URI, fromURI);
				broadcast.putExtra(TO_PATH, toPath);
				sendBroadcast(broadcast);

				// Each download gets a new reporter, and it is stored in a field so onStartCommand
				// and onDestroy can flag it as cancelled.
				reporter = new ProgressReporter(this, fromURI);
				if (fromURI == null)
				{
					throw new IllegalArgumentException("spec cannot be null");
				}
				// if error not thrown during download, assume success
				HttpURLConnection conn = HttpDownloader.openConnection(fromURI, acceptHeader, null, 30000, 60000);

				if (conn != null)
				{
					// check to see if what we are going to download is a file that should be downloaded
					if (unacceptableMimeTypes == null || !HttpDownloader.hasUnacceptableContentType(conn, unacceptableMimeTypes))
					{
						HttpDownloader.writeToFile(conn, new File(toPath), reporter);
					}
					else
					{
						// FileNotFoundException is an IOException, so the catch below sends an
						// error broadcast and returns null.
						throw new FileNotFoundException("Unacceptable content-type.");
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				broadcastError(fromURI, e.getMessage());
				// Returning null makes onHandleIntent skip the DOWNLOADED broadcast.
				return null;
			}
			finally
			{
				// acquire may have thrown, so release only a lock that is actually held.
				if (wl != null && wl.isHeld())
				{
					wl.release();
				}
			}

			return f;
		}

		return null;
	}

	private void broadcastCancelled(String fromURI)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_DOWNLOAD_CANCELLED);
		broadcast.putExtra(FROM_URI, fromURI);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}

	private void broadcastError(String fromURI, String msg)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_DOWNLOAD_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(FROM_URI, fromURI);
		broadcast.putExtra(ERROR_MESSAGE, msg);
		sendBroadcast(broadcast);
	}

	/**
	 * Send current download progress via broadcast intent.
	 * @param fromURI The URI being downloaded.
	 * @param progressBytes The bytes to report.
	 * @param totalBytes The total bytes expected.
	 */
	final void broadcastProgress(String fromURI, final long progressBytes, final long totalBytes)
	{
		Intent bi = new Intent();
		bi.setAction(BROADCAST_DOWNLOAD_PROGRESS);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		bi.putExtra(FROM_URI, fromURI);
		bi.putExtra(PROGRESS_BYTES, progressBytes);
		bi.putExtra(TOTAL_BYTES, totalBytes);
		sendBroadcast(bi);
	}

	ProgressReporter reporter;
	/**
	 * Written on the main thread by onStartCommand and onDestroy, and read on the worker thread,
	 * hence volatile.
	 */
	private volatile boolean cancelled;
	private volatile String fromUri;

	@Override
	public void onDestroy() {
		// Flags the running download so the worker can stop once the service is being destroyed.
		cancelled = true;

		// set the cancelled flag on the active reporter (if any)
		if (reporter != null)
			reporter.cancelled = true;

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		fromUri = intent.getStringExtra(FROM_URI);
		String toPath = intent.getStringExtra(TO_PATH);
		String acceptHeader = intent.getStringExtra(ACCEPT_HEADER);
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(UNACCEPTABLE_MIME_TYPES);
		// Existing files are overwritten unless the sender passes false.
		boolean overwrite = intent.getBooleanExtra(OVERWRITE, true);

		if (fromUri != null &&
			toPath != null)
		{
			File f = download(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);

			// Cancellation is checked first, so a cancelled download reports only CANCELLED even
			// when a file was returned.
			if (cancelled)
				broadcastCancelled(fromUri);
			else if (f != null)
			{
				boolean autoplay = intent.getBooleanExtra(AUTO_PLAY, false);

				// notify file download completed
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_DOWNLOAD_DOWNLOADED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(FROM_URI, fromUri);
				broadcast.putExtra(TO_PATH, f.getAbsolutePath());
				broadcast.putExtra(AUTO_PLAY, autoplay);
				sendBroadcast(broadcast);
			}
		}
		else
		{
			// Also reached when FROM_URI is missing, in which case the error broadcast carries a
			// null URI.
			broadcastError(fromUri, getString(R.string.error_invalid_parameters));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null && action.equals(ACTION_CANCEL))
			{
				// if no 'from' url is specified, assume all should be cancelled
				// if a 'from' parameter was specified, only cancel if it matches the current download
				String fromUri = intent.getStringExtra(FROM_URI);

				// A null FROM_URI cancels whatever is running; an empty one never matches, and any
				// other value cancels only when it equals the current download's URI.
				if (fromUri == null || (fromUri.length() > 0 && fromUri.equals(this.fromUri)))
				{
					cancelled = true;

					// set cancelled flag on active reporter (if any) so it can attempt to stop work
					if (reporter != null)
						reporter.cancelled = true;
					// send cancelled broadcast and stop service immediately
					broadcastCancelled(this.fromUri);
					// Stops the service, which leads to onDestroy setting the same flags again.
					stopSelf();
				}
				// Returning without calling super keeps cancel intents out of the work queue, so
				// they act at once on the main thread instead of waiting behind the running
				// download.
				return START_NOT_STICKY;
			}
		}

		// Every other intent is queued and handled one at a time in onHandleIntent on the worker
		// thread.
		return super.onStartCommand(intent, flags, startId);
	}
}
