/*
 * AdNetwork that does nothing: it is never ready, attach, loadAd and initialize all return false,
 * inflateView returns null, and both resource ids are zero.
 */
package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NullNetwork extends AdNetwork {
	@Override
	protected final boolean isReady() {
		return false;
	}

	@Override
	public final boolean attach(Activity activity, ViewGroup parent,
			AdConfig config) {
		return false;
	}

	@Override
	protected final boolean loadAd(View view) {
		return false;
	}

	@Override
	public final boolean initialize(Activity activity) {
		return false;
	}

	@Override
	public final View inflateView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected final int getContainerId() {
		return 0;
	}

	@Override
	protected final int getLayoutId() {
		return 0;
	}
}
