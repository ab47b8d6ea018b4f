/*
 * Pairs an icon index with the callback that receives its drawable, bound to the IconLoader that
 * created it.
 */
package com.mivorio.dev232445.app282492;

final class IconRequest {
	public int iconIndex;
	public DrawableCallback callback;
	final IconLoader loader;

	private IconRequest(IconLoader loader) {
		this.loader = loader;
	}

	IconRequest(IconLoader loader, byte b) {
		this(loader);
	}
}
