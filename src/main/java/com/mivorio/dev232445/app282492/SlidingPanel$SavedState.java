package com.mivorio.dev232445.app282492;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	int savedValue;
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	private SlidingPanel$SavedState(Parcel in) {
		super(in);
		savedValue = in.readInt();
	}

	SlidingPanel$SavedState(Parcel in, byte ignored) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(savedValue);
	}
}
