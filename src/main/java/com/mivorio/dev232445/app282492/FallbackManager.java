package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.view.View;

public final class FallbackManager implements FallbackHandler {
	private static final boolean debugMode = false;
	private static final boolean testMode = false;

	private static RapleafNetwork fallbackNetwork1;
	private static OfferpalNetwork fallbackNetwork2;
	private static MobclixNetwork fallbackNetwork3;
	private static GreystripeNetwork fallbackNetwork4;
	private static PricelessNetwork fallbackNetwork5;
	private static LeadBoltNetwork fallbackNetwork6;
	private static WampNetwork fallbackNetwork7;
	private static MillennialMediaNetwork fallbackNetwork8;
	private static MoPubNetwork fallbackNetwork9;
	private static NullNetwork fallbackNetwork10;
	private static OrganicReturnNetwork fallbackNetwork11;
	private static SponsorPayNetwork fallbackNetwork12;
	private static UndertoneNetwork fallbackNetwork13;

	private static int currentFallbackIndex;
	private static final int maxFallbackIndex;

	static {
		networkIndex1 = -1;
		networkIndex2 = -1;
		networkIndex3 = -1;
		networkIndex4 = -1;
		networkIndex5 = -1;
		networkIndex6 = 0;
		networkIndex7 = -1;
		networkIndex8 = -1;
		networkIndex9 = -1;
		networkIndex10 = -1;
		networkIndex11 = -1;
		networkIndex12 = -1;
		networkIndex13 = -1;
		networkIndex14 = -1;
		networkIndex15 = -1;
		networkIndex16 = -1;
		networkIndex17 = -1;
		networkIndex18 = -1;
		networkIndex19 = -1;
		networkIndex20 = -1;
		networkIndex21 = -1;
		networkIndex22 = -1;
		networkIndex23 = -1;
		networkIndex24 = -1;
		networkIndex25 = -1;
		networkIndex26 = -1;

		maxFallbackIndex = Math.max(debugMode ? 1 : 0, 7);
	}

	private static int networkIndex1;
	private static int networkIndex3;
	private static int networkIndex4;
	private static int networkIndex5;
	private static int networkIndex6;
	private static int networkIndex7;
	private static int networkIndex8;
	private static int networkIndex9;
	private static int networkIndex10;
	private static int networkIndex11;
	private static int networkIndex12;
	private static int networkIndex13;

	private static int networkIndex2;
	private static int networkIndex14;
	private static int networkIndex15;
	private static int networkIndex16;
	private static int networkIndex17;
	private static int networkIndex18;
	private static int networkIndex19;
	private static int networkIndex20;
	private static int networkIndex21;
	private static int networkIndex22;
	private static int networkIndex23;
	private static int networkIndex24;
	private static int networkIndex25;
	private static int networkIndex26;
	private static boolean fallbackEnabled = false;

	static void onActivityCreate(Activity activity) {

		if (fallbackNetwork1 != null)
			fallbackNetwork1.onCreate(activity);
		if (fallbackNetwork2 != null)
			fallbackNetwork2.onCreate(activity);
		if (fallbackNetwork3 != null)
			fallbackNetwork3.onCreate(activity);
		if (fallbackNetwork4 != null)
			fallbackNetwork4.onCreate(activity);
		if (fallbackNetwork5 != null)
			fallbackNetwork5.onCreate(activity);

		if (fallbackNetwork6 != null)
			fallbackNetwork6.onCreate(activity);
		if (fallbackNetwork7 != null)
			fallbackNetwork7.onCreate(activity);
		if (fallbackNetwork8 != null)
			fallbackNetwork8.onCreate(activity);
		if (fallbackNetwork9 != null)
			fallbackNetwork9.onCreate(activity);
		if (fallbackNetwork10 != null)
			fallbackNetwork10.onCreate(activity);

		if (fallbackNetwork11 != null)
			fallbackNetwork11.onCreate(activity);
		if (fallbackNetwork12 != null)
			fallbackNetwork12.onCreate(activity);
		if (fallbackNetwork13 != null)
			fallbackNetwork13.onCreate(activity);
	}

	static void checkNetworks() {
		if (fallbackNetwork1 != null) {
		}
		if (fallbackNetwork2 != null) {
		}
		if (fallbackNetwork3 != null) {
		}
		if (fallbackNetwork4 != null) {
		}
		if (fallbackNetwork5 != null) {
		}
		if (fallbackNetwork6 != null) {
		}
		if (fallbackNetwork7 != null) {
		}
		if (fallbackNetwork8 != null) {
		}
		if (fallbackNetwork9 != null) {
		}
		if (fallbackNetwork10 != null) {
		}
		if (fallbackNetwork11 != null) {
		}
		if (fallbackNetwork12 != null) {
		}
		if (fallbackNetwork13 != null) {
		}
	}

	static void onActivityStart(Activity activity) {

		if (fallbackNetwork1 != null)
			fallbackNetwork1.onStart(activity);
		if (fallbackNetwork2 != null)
			fallbackNetwork2.onStart(activity);
		if (fallbackNetwork3 != null)
			fallbackNetwork3.onStart(activity);
		if (fallbackNetwork4 != null)
			fallbackNetwork4.onStart(activity);
		if (fallbackNetwork5 != null)
			fallbackNetwork5.onStart(activity);

		if (fallbackNetwork6 != null)
			fallbackNetwork6.onStart(activity);
		if (fallbackNetwork7 != null)
			fallbackNetwork7.onStart(activity);
		if (fallbackNetwork8 != null)
			fallbackNetwork8.onStart(activity);
		if (fallbackNetwork9 != null)
			fallbackNetwork9.onStart(activity);
		if (fallbackNetwork10 != null)
			fallbackNetwork10.onStart(activity);

		if (fallbackNetwork11 != null)
			fallbackNetwork11.onStart(activity);
		if (fallbackNetwork12 != null)
			fallbackNetwork12.onStart(activity);
		if (fallbackNetwork13 != null)
			fallbackNetwork13.onStart(activity);
	}

	static void onIdle() {
	}

	static void onActivityResume(Activity activity) {
		if (fallbackNetwork1 != null)
			fallbackNetwork1.onResume(activity);
		if (fallbackNetwork2 != null)
			fallbackNetwork2.onResume(activity);
		if (fallbackNetwork3 != null)
			fallbackNetwork3.onResume(activity);
		if (fallbackNetwork4 != null)
			fallbackNetwork4.onResume(activity);
		if (fallbackNetwork5 != null)
			fallbackNetwork5.onResume(activity);

		if (fallbackNetwork6 != null)
			fallbackNetwork6.onResume(activity);
		if (fallbackNetwork7 != null)
			fallbackNetwork7.onResume(activity);
		if (fallbackNetwork8 != null)
			fallbackNetwork8.onResume(activity);
		if (fallbackNetwork9 != null)
			fallbackNetwork9.onResume(activity);
		if (fallbackNetwork10 != null)
			fallbackNetwork10.onResume(activity);
		if (fallbackNetwork11 != null)
			fallbackNetwork11.onResume(activity);
		if (fallbackNetwork12 != null)
			fallbackNetwork12.onResume(activity);
		if (fallbackNetwork13 != null)
			fallbackNetwork13.onResume(activity);
	}

	@Override
	public final void reset() {
		String message = "resetting mCurrentFallbackIndex from "
				+ currentFallbackIndex + " to 0";
		currentFallbackIndex = 0;
	}

	@Override
	public final void getNextFallbackNetwork(View containerView) {
	
		if (containerView == null)
			return;
		AdNetwork fallbackNetwork = null;
	
		String message = "getNextFallbackNetwork starting from: "
				+ (currentFallbackIndex + 1);
		for (int ffi = ++currentFallbackIndex; ffi <= maxFallbackIndex; ffi++) {
			// only reachable in debug mode
			if (debugMode && ffi == -1) {
				if (fallbackNetwork6 == null) {
					fallbackNetwork6 = new LeadBoltNetwork();
				}
				fallbackNetwork = fallbackNetwork6;
				String chosen = "chose LeadBolt, index: " + ffi;
				break;
			}
		}
		if (fallbackNetwork != null) {
			fallbackNetwork.fallbackHandler = this;
			fallbackNetwork.fallbackMode = true;
		}
		if (fallbackNetwork != null) {
			View adView = ViewUtil.findView(containerView,
					fallbackNetwork.getContainerId());
			if (adView != null) {
				fallbackNetwork.loadAd(adView);
			}
		}
	}

}
