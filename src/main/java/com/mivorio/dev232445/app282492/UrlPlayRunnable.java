/*
 * Runnable that captures a service and a URL and calls the service's play with that URL when run.
 */
package com.mivorio.dev232445.app282492;

final class UrlPlayRunnable implements Runnable {
	final AudioService service;
	final String url;

	UrlPlayRunnable(AudioService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public final void run() {
		service.play(url);
	}
}
