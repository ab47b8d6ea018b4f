/*
 * Parcelable creator that rebuilds AudioItem objects from a parcel and allocates typed AudioItem
 * arrays.
 */
package com.mivorio.dev232445.app282492;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new AudioItem[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new AudioItem(source, (byte) 0);
	}
}
