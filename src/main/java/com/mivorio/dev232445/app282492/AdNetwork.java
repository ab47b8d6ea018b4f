package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// An ad network: FallbackManager hands it the screens' lifecycle calls, and the ad container when the network before it loads no ad.
public abstract class AdNetwork {
	FallbackHandler fallbackHandler;
	boolean fallbackMode;

	void onCreate(Activity activity) {
	}

	void onStart(Activity activity) {
	}

	void onResume(Activity activity) {
	}

	protected boolean isReady() {
		return false;
	}

	public boolean attach(Activity activity, ViewGroup parent, AdConfig config) {
		return false;
	}

	protected boolean loadAd(View view) {
		return false;
	}

	public boolean initialize(Activity activity) {
		return false;
	}

	public View inflateView(LayoutInflater inflater) {
		return null;
	}

	protected int getContainerId() {
		return 0;
	}

	protected int getLayoutId() {
		return 0;
	}
}
