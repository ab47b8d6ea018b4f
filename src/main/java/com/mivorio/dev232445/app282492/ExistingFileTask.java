package com.mivorio.dev232445.app282492;

import android.os.AsyncTask;

import java.io.File;

// Deletes a file that exists, away from the main thread, and tells the listener whether it went.
final class ExistingFileTask extends AsyncTask<String, Void, Boolean> {
	private final FileDeleteListener listener;

	ExistingFileTask(FileDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Boolean doInBackground(String... paths) {
		return Boolean.valueOf(new File(paths[0]).delete());
	}

	@Override
	protected final void onPostExecute(Boolean deleted) {
		listener.onDeleteResult(deleted.booleanValue());
	}
}
