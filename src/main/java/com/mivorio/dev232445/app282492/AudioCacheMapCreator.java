/*
 * Parcelable creator that rebuilds AudioCacheMap objects from a parcel and allocates typed
 * AudioCacheMap arrays.
 */
package com.mivorio.dev232445.app282492;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new AudioCacheMap[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new AudioCacheMap(source, (byte) 0);
	}
}
