package com.mivorio.dev232445.app282492;

import android.view.View;

// What an ad network calls when its ad loads (reset) or fails (the next network takes the container).
public interface FallbackHandler {
	void reset();

	void getNextFallbackNetwork(View containerView);
}
