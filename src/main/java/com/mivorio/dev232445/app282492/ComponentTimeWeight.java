/*
 * Immutable value holding a component name, a long time and a float weight. Its equals and
 * hashCode compare the values, so instances can be compared or used as keys.
 */
package com.mivorio.dev232445.app282492;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ComponentTimeWeight {
    public ComponentTimeWeight(String activityName, long time, float weight) {
        // unflattenFromString expects the "package/class" form and returns null when there is no
        // slash, so activity may be null; equals and hashCode allow for that.
        this(ComponentName.unflattenFromString(activityName), time, weight);
    }

    public ComponentTimeWeight(ComponentName activity, long time, float weight) {
        super();
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if(this != obj) {
            if(obj == null) {
                equal = false;
            }
            else if(this.getClass() != obj.getClass()) {
                equal = false;
            }
            else {
                ComponentTimeWeight that = (ComponentTimeWeight)obj;
                if(this.activity == null) {
                    if(that.activity != null) {
                        return false;
                    }
                }
                else if(!this.activity.equals(that.activity)) {
                    return false;
                }
                if(this.time != that.time) {
                    equal = false;
                }
                else if(Float.floatToIntBits(this.weight) != Float.floatToIntBits(that.weight)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        int result;
        if(this.activity == null) {
            result = 0;
        }
        else {
            result = this.activity.hashCode();
        }
        // A null activity hashes as 0, and the long is folded to 32 bits by xoring its halves.
        // Example: null activity, time 1 and weight 0 give ((0+31)*31+1)*31+0 = 29822.
        return ((result + 31) * 31 + (int)(this.time ^ this.time >>> 32)) * 31 + Float.floatToIntBits(this.weight);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("; activity:").append(this.activity);
        builder.append("; time:").append(this.time);
        // new BigDecimal(double) prints the exact binary value, so 0.1f appears as
        // 0.100000001490116119384765625; a NaN or infinite weight throws NumberFormatException
        // here.
        builder.append("; weight:").append(new BigDecimal(this.weight));
        builder.append("]");
        return builder.toString();
    }

    public final ComponentName activity;
    public final long time;
    public final float weight;
}
