package com.mivorio.dev232445.app282492;

// What PlaybackRefreshRunnable refreshes; nothing in the app posts one.
final class RefreshRequest {
	Target target;

	interface Target {
		void refreshState();

		void updateViews();
	}
}
