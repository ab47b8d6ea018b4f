/*
 * Ranks candidate activities by recent use: each entry's weight is the sum of the history weights
 * recorded for its package, with older records discounted, and the list is then sorted in place.
 */
package com.mivorio.dev232445.app282492;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ActivityRanker implements ActivitySorter
{
  final RankerOwner owner;
  /**
   * Package name to entry, rebuilt on every sort; if two activities share a package, only the
   * later one in the list is kept and receives weight.
   */
  private final Map rankByPackage;

  private ActivityRanker(RankerOwner rankerOwner)
  {
    owner = rankerOwner;
    rankByPackage = new HashMap();
  }

  ActivityRanker(RankerOwner rankerOwner, byte unused)
  {
    this(rankerOwner);
  }

  @Override
  public final void sort(List activities, List historicalRecords)
  {
    Map map = rankByPackage;
    map.clear();
    int size = activities.size();
    for (int i = 0; i < size; i++)
    {
      WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) activities.get(i);
      // Every weight is reset first, so activities with no history rank at 0.
      weightedResolveInfo.weight = 0.0F;
      map.put(weightedResolveInfo.resolveInfo.activityInfo.packageName, weightedResolveInfo);
    }

    // Walks from the last record back; each older record counts 5% less
    int i = historicalRecords.size() - 1;
    float factor = 1.0F;
    for (; i >= 0; i--)
    {
        ComponentTimeWeight componentTimeWeight = (ComponentTimeWeight) historicalRecords.get(i);
        WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) map
                .get(componentTimeWeight.activity.getPackageName());
        if (weightedResolveInfo != null) {
            weightedResolveInfo.weight = componentTimeWeight.weight * factor + weightedResolveInfo.weight;
            // The factor shrinks only when a record matched a listed package, e.g. matched records
            // get 1.0, 0.95, then 0.9025, with unmatched records skipped in between.
            factor = 0.95F * factor;
        }
    }
    // Orders by the elements' natural ordering, so the result depends on how WeightedResolveInfo
    // compares weights.
    Collections.sort(activities);
  }

}
