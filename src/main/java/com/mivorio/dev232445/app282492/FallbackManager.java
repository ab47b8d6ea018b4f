/*
 * Keeps one static slot per ad network, each null until assigned, and a shared fallback cursor.
 * The activity lifecycle methods forward create, start and resume to every filled slot.
 * getNextFallbackNetwork advances the cursor; if a network is chosen, it points that network back
 * at this handler, puts it in fallback mode and loads its ad into the view found by the network's
 * container id. reset rewinds the cursor. All of this state is static, so every instance shares
 * the same cursor and network objects.
 */
package com.mivorio.dev232445.app282492;

import android.app.Activity;
import android.view.View;

public final class FallbackManager implements FallbackHandler {
	/**
	 * debugMode feeds maxFallbackIndex and guards the selection branch in getNextFallbackNetwork;
	 * both flags are compile-time constants.
	 */
	private static final boolean debugMode = false;
	private static final boolean testMode = false;

	private static RapleafNetwork rapleafNetwork;
	private static OfferpalNetwork offerpalNetwork;
	private static MobclixNetwork mobclixNetwork;
	private static GreystripeNetwork greystripeNetwork;
	private static PricelessNetwork pricelessNetwork;
	private static LeadBoltNetwork leadBoltNetwork;
	private static WampNetwork wampNetwork;
	private static MillennialMediaNetwork millennialMediaNetwork;
	private static MoPubNetwork moPubNetwork;
	private static NullNetwork nullNetwork;
	private static OrganicReturnNetwork organicReturnNetwork;
	private static SponsorPayNetwork sponsorPayNetwork;
	private static UndertoneNetwork undertoneNetwork;

	/**
	 * Last fallback index tried; getNextFallbackNetwork increments it before searching and reset
	 * sets it to 0.
	 */
	private static int currentFallbackIndex;
	/**
	 * Inclusive upper bound of the fallback search, assigned once in the static block below.
	 */
	private static final int maxFallbackIndex;

	static {
		// Every index starts at -1 except networkIndex6, which starts at 0. The block runs before
		// the field declarations further down, but those declarations have no initializer, so they
		// keep these values.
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

		// Worked value: debugMode is false, so Math.max(0, 7) gives 7, and the search covers
		// indexes 1 through 7.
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
	/**
	 * Unlike the index fields this one has an initializer, which runs after the static block in
	 * textual order.
	 */
	private static boolean fallbackEnabled = false;

	/**
	 * Forwards activity creation to each non-null network slot in a fixed order; null slots are
	 * skipped, so a call made before any network exists does nothing.
	 */
	static void onActivityCreate(Activity activity) {

		if (rapleafNetwork != null)
			rapleafNetwork.onCreate(activity);
		if (offerpalNetwork != null)
			offerpalNetwork.onCreate(activity);
		if (mobclixNetwork != null)
			mobclixNetwork.onCreate(activity);
		if (greystripeNetwork != null)
			greystripeNetwork.onCreate(activity);
		if (pricelessNetwork != null)
			pricelessNetwork.onCreate(activity);

		if (leadBoltNetwork != null)
			leadBoltNetwork.onCreate(activity);
		if (wampNetwork != null)
			wampNetwork.onCreate(activity);
		if (millennialMediaNetwork != null)
			millennialMediaNetwork.onCreate(activity);
		if (moPubNetwork != null)
			moPubNetwork.onCreate(activity);
		if (nullNetwork != null)
			nullNetwork.onCreate(activity);

		if (organicReturnNetwork != null)
			organicReturnNetwork.onCreate(activity);
		if (sponsorPayNetwork != null)
			sponsorPayNetwork.onCreate(activity);
		if (undertoneNetwork != null)
			undertoneNetwork.onCreate(activity);
	}

	static void checkNetworks() {
		if (rapleafNetwork != null) {
		}
		if (offerpalNetwork != null) {
		}
		if (mobclixNetwork != null) {
		}
		if (greystripeNetwork != null) {
		}
		if (pricelessNetwork != null) {
		}
		if (leadBoltNetwork != null) {
		}
		if (wampNetwork != null) {
		}
		if (millennialMediaNetwork != null) {
		}
		if (moPubNetwork != null) {
		}
		if (nullNetwork != null) {
		}
		if (organicReturnNetwork != null) {
		}
		if (sponsorPayNetwork != null) {
		}
		if (undertoneNetwork != null) {
		}
	}

	/**
	 * Same null-guarded forwarding and order as onActivityCreate, here for onStart.
	 */
	static void onActivityStart(Activity activity) {

		if (rapleafNetwork != null)
			rapleafNetwork.onStart(activity);
		if (offerpalNetwork != null)
			offerpalNetwork.onStart(activity);
		if (mobclixNetwork != null)
			mobclixNetwork.onStart(activity);
		if (greystripeNetwork != null)
			greystripeNetwork.onStart(activity);
		if (pricelessNetwork != null)
			pricelessNetwork.onStart(activity);

		if (leadBoltNetwork != null)
			leadBoltNetwork.onStart(activity);
		if (wampNetwork != null)
			wampNetwork.onStart(activity);
		if (millennialMediaNetwork != null)
			millennialMediaNetwork.onStart(activity);
		if (moPubNetwork != null)
			moPubNetwork.onStart(activity);
		if (nullNetwork != null)
			nullNetwork.onStart(activity);

		if (organicReturnNetwork != null)
			organicReturnNetwork.onStart(activity);
		if (sponsorPayNetwork != null)
			sponsorPayNetwork.onStart(activity);
		if (undertoneNetwork != null)
			undertoneNetwork.onStart(activity);
	}

	static void onIdle() {
	}

	/**
	 * Same null-guarded forwarding for onResume, in the same slot order.
	 */
	static void onActivityResume(Activity activity) {
		if (rapleafNetwork != null)
			rapleafNetwork.onResume(activity);
		if (offerpalNetwork != null)
			offerpalNetwork.onResume(activity);
		if (mobclixNetwork != null)
			mobclixNetwork.onResume(activity);
		if (greystripeNetwork != null)
			greystripeNetwork.onResume(activity);
		if (pricelessNetwork != null)
			pricelessNetwork.onResume(activity);

		if (leadBoltNetwork != null)
			leadBoltNetwork.onResume(activity);
		if (wampNetwork != null)
			wampNetwork.onResume(activity);
		if (millennialMediaNetwork != null)
			millennialMediaNetwork.onResume(activity);
		if (moPubNetwork != null)
			moPubNetwork.onResume(activity);
		if (nullNetwork != null)
			nullNetwork.onResume(activity);
		if (organicReturnNetwork != null)
			organicReturnNetwork.onResume(activity);
		if (sponsorPayNetwork != null)
			sponsorPayNetwork.onResume(activity);
		if (undertoneNetwork != null)
			undertoneNetwork.onResume(activity);
	}

	/**
	 * After reset, the next getNextFallbackNetwork call searches from index 1, because it
	 * increments the cursor before the loop.
	 */
	@Override
	public final void reset() {
		String message = "resetting mCurrentFallbackIndex from "
				+ currentFallbackIndex + " to 0";
		currentFallbackIndex = 0;
	}

	@Override
	public final void getNextFallbackNetwork(View containerView) {
	
		// A null container returns before the cursor moves, so the next call searches from the
		// same index.
		if (containerView == null)
			return;
		AdNetwork fallbackNetwork = null;
	
		String message = "getNextFallbackNetwork starting from: "
				+ (currentFallbackIndex + 1);
		// Example: with the cursor at 0, the loop runs ffi from 1 to 7 and leaves the cursor at 1,
		// since ffi is a local copy; the next call starts from 2. Once the cursor reaches 8, the
		// loop body no longer runs and no network is chosen until reset.
		for (int ffi = ++currentFallbackIndex; ffi <= maxFallbackIndex; ffi++) {
			// only reachable in debug mode
			if (debugMode && ffi == -1) {
				if (leadBoltNetwork == null) {
					leadBoltNetwork = new LeadBoltNetwork();
				}
				fallbackNetwork = leadBoltNetwork;
				String chosen = "chose LeadBolt, index: " + ffi;
				break;
			}
		}
		// The chosen network gets its handler reference and fallback flag before its ad view is
		// looked up.
		if (fallbackNetwork != null) {
			fallbackNetwork.fallbackHandler = this;
			fallbackNetwork.fallbackMode = true;
		}
		if (fallbackNetwork != null) {
			View adView = ViewUtil.findView(containerView,
					fallbackNetwork.getContainerId());
			// The ad loads only if the network's container id resolves to a view inside
			// containerView; otherwise the network stays flagged and nothing loads.
			if (adView != null) {
				fallbackNetwork.loadAd(adView);
			}
		}
	}

}
