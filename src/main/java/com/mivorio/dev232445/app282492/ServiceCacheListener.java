/*
 * Forwards each cache state change from a service: it broadcasts the change, then notifies the
 * service's listener if one is set.
 */
package com.mivorio.dev232445.app282492;

final class ServiceCacheListener implements CacheListener {
	final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public final void onItemChanged(String key, CacheState state) {
		service.broadcastStatusChange(key, state);
		if (service.listener != null) {
			service.listener.onItemChanged(key, state);
		}
	}
}
