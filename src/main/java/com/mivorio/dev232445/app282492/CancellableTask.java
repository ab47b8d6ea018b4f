package com.mivorio.dev232445.app282492;

// a screen's pending background task (an AsyncTask: track info, stream status)
public interface CancellableTask {
	boolean cancel(boolean mayInterruptIfRunning);
}
