/*
 * Rebuilds SlidingPanel.SavedState objects from a Parcel and makes typed arrays of them, as
 * Parcelable.Creator requires.
 */
package com.mivorio.dev232445.app282492;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new SlidingPanel.SavedState(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SlidingPanel.SavedState[size];
	}
}
