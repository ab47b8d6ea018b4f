/*
 * Handles a source lookup result for an AudioService. It switches the current item to the returned
 * URL, or to the fallback when the URL is empty or "unspecified", and rebuilds the source and
 * metadata only when the URI changes. It then resets playback and schedules a delayed replay while
 * under the retry limit, and always ends by telling the service the lookup is done.
 */
package com.mivorio.dev232445.app282492;

final class ServiceNetworkCallback implements SourceLookupCallback {
	final AudioService service;

	ServiceNetworkCallback(AudioService service) {
		this.service = service;
	}

	@Override
	public final void onSourceSelected(String url, String fallback) {
		boolean fast = NetworkUtil.isFastNetwork(service);
		long delayMs = fast ? AudioService.MIN_DELAY_FAST
				: AudioService.MIN_DELAY_SLOW;
		// The short delay has a floor of 10 seconds, whatever the constants hold.
		if (delayMs < 10000) {
			delayMs = 10000;
		}
		if (url == null
				|| "".equals(url)
				|| "unspecified".equalsIgnoreCase(url)) {
			// A missing URL counts as a retry even when the fallback is usable, and it switches to
			// the long delay, with anything above 60000 ms cut to 60000.
			if (fallback != null
					&& !"".equals(fallback)
					&& !"unspecified".equalsIgnoreCase(fallback)
					&& (service.currentItem == null
							|| !fallback.equals(service.currentItem
									.getUri()))) {
				AudioItemBuilder item = new AudioItemBuilder(
						service.currentItem);
				item.url = fallback;
				service.currentItem = item.build();
				service.setSource(service.getCurrentSource());
				service.updateMetadata();
			}
			service.retryCount++;
			delayMs = fast ? AudioService.MAX_DELAY_FAST
					: AudioService.MAX_DELAY_SLOW;
			{
				long maxDelay = 60000;
				if (delayMs > maxDelay) {
					delayMs = maxDelay;
				}
			}
		}
		else {
			if (service.currentItem == null
					|| !url.equals(service.currentItem.getUri())) {
				AudioItemBuilder item = new AudioItemBuilder(
						service.currentItem);
				item.url = url;
				service.currentItem = item.build();
				service.setSource(service.getCurrentSource());
				service.updateMetadata();
			}
			service.refreshMetadataOnIdle();
		}
		service.resetPlayback();
		int retryLimit = fast ? AudioService.RETRY_LIMIT_FAST
				: AudioService.RETRY_LIMIT_SLOW;
		// retryCount rises only on the missing-URL path, so a valid URL schedules playback
		// whenever the count is still below the limit and an item exists.
		if (service.retryCount < retryLimit && service.currentItem != null) {
			service.schedulePlay(service.currentItem.getUri(),
					delayMs);
		}
		service.onSourceLookupDone();
	}
}
