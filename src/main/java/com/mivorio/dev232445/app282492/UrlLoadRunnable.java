/*
 * Runnable that captures a service and a URL and calls the service's load with that URL when run.
 */
package com.mivorio.dev232445.app282492;

final class UrlLoadRunnable implements Runnable {
	final AudioService service;
	final String url;

	UrlLoadRunnable(AudioService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public final void run() {
		service.load(url);
	}
}
