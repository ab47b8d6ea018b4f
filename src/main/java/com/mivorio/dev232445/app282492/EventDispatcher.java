/*
 * Calls a runnable on the main thread once a second while started, reposting itself after each
 * run.
 */
package com.mivorio.dev232445.app282492;

import android.os.Handler;
import android.os.Looper;

// Runs a runnable on the main thread every second from start() until stop().
public final class EventDispatcher implements Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runnable;
	private boolean running;

	public EventDispatcher(Runnable runnable) {
		this.runnable = runnable;
	}

	/**
	 * Keeps a second start from queueing a second chain of posts.
	 */
	public final void start() {
		if (!running) {
			running = true;
			handler.post(this);
		}
	}

	/**
	 * The cleared flag also ends the chain when stop is called inside the runnable, since run
	 * reposts after the runnable returns.
	 */
	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (running) {
			runnable.run();
			handler.postDelayed(this, 1000);
		}
	}
}
