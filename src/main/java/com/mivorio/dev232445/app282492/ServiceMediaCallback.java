/*
 * Handles stream metadata for the audio service. A missing or empty URL makes the service play its
 * pending source. A new URL replaces the current item's URL and updates the source and metadata,
 * and the next metadata load is scheduled.
 */
package com.mivorio.dev232445.app282492;

final class ServiceMediaCallback implements MetadataCallback2 {
	final AudioService service;

	ServiceMediaCallback(AudioService service) {
		this.service = service;
	}

	@Override
	public final void onMetadata(StreamInfo metadata) {
		service.clearPendingRefresh();
		String url = null;
		// The empty sentinel is compared by identity and treated like null.
		if (metadata != null && metadata != StreamInfo.empty()) {
			url = metadata.getUrl();
		}
		if (url == null || "".equals(url)) {
			if (service.pendingSource != null) {
				service.play(service.pendingSource.getUri());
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
			// The delay before the next load depends on network speed.
			long delay = NetworkUtil.isFastNetwork(service) ? AudioService.REFRESH_DELAY_FAST
					: AudioService.REFRESH_DELAY_SLOW;
			service.scheduleLoad(service.currentItem.getUri(), delay);
		}
	}

}
