// Stand-in for the update check (its update server is not rebuilt): finds no new version.
package com.mivorio.dev232445.app282492;

import android.app.Activity;

final class AppUpdater {

	static void check(Activity activity) {
	}
}
