/*
 * Connectivity checks on the active network reported by ConnectivityManager. isOnline and
 * isDownloadAllowed use the context stored by setContext, so they report offline until it is
 * called. isFastNetwork takes its own context.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Network checks on the connection the device uses now.
final class NetworkUtil {
	private static Context context;

	private NetworkUtil() {
	}

	static void setContext(Context applicationContext) {
		context = applicationContext;
	}

	private static NetworkInfo activeNetwork(Context context) {
		// A null context or a missing service gives null, which every check treats as not
		// connected.
		ConnectivityManager manager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
		return manager != null ? manager.getActiveNetworkInfo() : null;
	}

	static boolean isOnline() {
		NetworkInfo network = activeNetwork(context);
		return network != null && network.isConnected();
	}

	static boolean isFastNetwork(Context context) {
		NetworkInfo network = activeNetwork(context);
		// Only Wi-Fi or Ethernet counts as fast; a mobile connection does not, whatever its speed.
		return network != null && network.isConnected()
				&& (network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_ETHERNET);
	}

	static boolean isDownloadAllowed() {
		return isOnline() && StorageUtils.isStorageWritable();
	}
}
