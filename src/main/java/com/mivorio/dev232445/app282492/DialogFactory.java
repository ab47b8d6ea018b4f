/*
 * Builds the about dialog: the app name as title, the about text as message, and an OK button that
 * only dismisses it.
 */
package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

// The about dialog, a screen's dialog id 0.
public final class DialogFactory {

	public static final Dialog create(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
