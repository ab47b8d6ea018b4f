/*
 * Static forwarding of the screens' lifecycle calls to the ad layer's FallbackManager. The
 * onCreate form that takes a content layout also tries to attach adNetwork into that layout. When
 * attach returns false, it hands the layout to fallbackManager for the next fallback network.
 */
package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.widget.LinearLayout;

// The lifecycle calls of the screens, handed on to the ad layer.
public final class LifecycleHelper {
	/**
	 * Static, so every screen that goes through this class shares this manager and adNetwork.
	 */
	private static final FallbackManager fallbackManager = new FallbackManager();
	private static final NullNetwork adNetwork = new NullNetwork();

	public static final void onCreate(Activity activity, LinearLayout contentLayout) {
		onCreate(activity);
		if (contentLayout != null && !adNetwork.attach(activity, contentLayout, new AdConfig()))
			fallbackManager.getNextFallbackNetwork(contentLayout);
	}

	public static final void onCreate(Activity activity) {
		FallbackManager.onActivityCreate(activity);
	}

	public static final void onStart(Activity activity) {
		FallbackManager.onActivityStart(activity);
	}

	public static final void onResume(Activity activity) {
		FallbackManager.onActivityResume(activity);
	}

	public static final void beforePause() {
		FallbackManager.onIdle();
	}

	public static final void onPause(Activity activity) {
	}

	public static final void onStop() {
	}

	public static final void onRestart() {
		FallbackManager.checkNetworks();
	}

	public static final void onDestroy(Activity activity) {
	}

	public static final void onBackPressed(Activity activity) {
	}
}
