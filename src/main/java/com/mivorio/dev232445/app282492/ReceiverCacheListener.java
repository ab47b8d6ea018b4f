/*
 * Forwards each cache state change to the service reached through the receiver: the service first
 * broadcasts the change, then passes it to its listener if one is set.
 */
package com.mivorio.dev232445.app282492;

import com.mivorio.dev232445.app282492.AudioCacheService.AudioCacheLoaderReceiver;

final class ReceiverCacheListener implements CacheListener {
	final AudioCacheLoaderReceiver receiver;

	ReceiverCacheListener(AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onItemChanged(String key, CacheState state) {
		receiver.service.broadcastStatusChange(key, state);
		if (receiver.service.listener != null) {
			receiver.service.listener.onItemChanged(key, state);
		}
	}
}
