/*
 * Receives the result of deleting one cached file for an AudioCacheService. On success it clears
 * the cached flag, returns the key to READY and broadcasts the deletion with key and path. On
 * failure it only broadcasts an error whose message includes the path.
 */
package com.mivorio.dev232445.app282492;

final class FileDeleteCallback implements FileDeleteListener {
	final AudioCacheService service;
	final String key;
	final String path;

	FileDeleteCallback(AudioCacheService service, String key, String path) {
		this.service = service;
		this.key = key;
		this.path = path;
	}

	@Override
	public final void onDeleteResult(boolean result) {
		if (result) {
			service.cache.setCached(key, false);
			service.cache.putItem(key, CacheState.READY);
			service.broadcastDeleted(key, path);
		}
		else {
			service.broadcastErrorWithMessage(
					key,
					service.getString(R.string.unable_to_delete_file, path));
		}
	}
}
