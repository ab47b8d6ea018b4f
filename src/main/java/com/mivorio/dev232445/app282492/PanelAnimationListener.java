/*
 * Holds a SlidingPanel and implements the three AnimationListener callbacks with empty bodies, so
 * start, end and repeat events change nothing.
 */
package com.mivorio.dev232445.app282492;

import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
	final SlidingPanel panel;

	PanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
