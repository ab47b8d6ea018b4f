/*
 * Pairs a ResolveInfo with a mutable float weight so that entries sort highest weight first;
 * equality and hashing look only at the weight.
 */
package com.mivorio.dev232445.app282492;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable
{
	final RankerOwner owner;
	public final ResolveInfo resolveInfo;
	public float weight;
	
	public WeightedResolveInfo(RankerOwner owner, ResolveInfo resolveInfo) {
		this.owner = owner;
		this.resolveInfo = resolveInfo;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object other)
	{
		WeightedResolveInfo weighted = (WeightedResolveInfo)other;
		// Subtracts raw float bits, other minus this; for non-negative weights bit order matches
		// value order, so with 1.0 and 2.0 the result is positive and 2.0 sorts first.
		return (Float.floatToIntBits(weighted.weight) - Float.floatToIntBits(this.weight));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;
		
		WeightedResolveInfo weighted = (WeightedResolveInfo)other;
		if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(weighted.weight))
			return false;
		
		return true;
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals, so entries with different ResolveInfo but the same weight hash
		// alike.
		return (31 + Float.floatToIntBits(this.weight));
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("resolveInfo:").append(resolveInfo.toString());
		// Prints the float's exact binary value, so 0.1f shows as a long decimal.
		sb.append("; weight:").append(new BigDecimal(weight));
		sb.append("]");
		return sb.toString();
	}
}
