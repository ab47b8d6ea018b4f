/*
 * A LinearLayout subclass that reads a duration from its XML attributes (300 if unset) and loads a
 * fade animation when built. Its nested saved state writes the superclass state and then one int.
 */
package com.mivorio.dev232445.app282492;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private int duration = 300;
	private boolean isOpen = false;
	private Animation animation = null;
	
	public SlidingPanel(Context context, AttributeSet attr) {
		super(context, attr);
		
		TypedArray ta = context.obtainStyledAttributes(
				attr, R.styleable.SlidingPanel, 0, 0);
		duration = ta.getInt(0, 300);
		// The TypedArray must be recycled and not used after this.
		ta.recycle();

		animation = AnimationUtils.loadAnimation(context, R.anim.fade);
		
		
		String message = "SlidingPanel construct isOpen: " + isOpen;
	}
	
	/**
	 * Field initializers run after super() but before the rest of the constructor body.
	 */
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	static class SavedState extends View.BaseSavedState {
		int savedValue;
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		private SavedState(Parcel in) {
			super(in);
			// Reads the int after the superclass state, matching writeToParcel's order.
			savedValue = in.readInt();
		}

		SavedState(Parcel in, byte ignored) {
			this(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedValue);
		}
	}
}
