package com.mivorio.dev232445.app282492;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ActivityRanker implements PlaylistsCallback
{
  final RankerOwner owner;
  private final Map rankByPackage;

  private ActivityRanker(RankerOwner rankerowner)
  {
    owner = rankerowner;
    rankByPackage = new HashMap();
  }

  ActivityRanker(RankerOwner rankerowner, byte unused)
  {
    this(rankerowner);
  }

  @Override
  public final void onResult(List list, List list1)
  {
    Map map = rankByPackage;
    map.clear();
    int size = list.size();
    for (int i = 0; i < size; i++)
    {
      WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo) list.get(i);
      weightedresolveinfo.weight = 0.0F;
      map.put(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo);
    }

    // Walks from the last record back; each older record counts 5% less
    int i = list1.size() - 1;
    float factor = 1.0F;
    for (; i >= 0; i--)
    {
        ComponentTimeWeight componentTimeWeight = (ComponentTimeWeight) list1.get(i);
        WeightedResolveInfo weightedResolveInfo = (WeightedResolveInfo) map
                .get(componentTimeWeight.activity.getPackageName());
        if (weightedResolveInfo != null) {
            float weight = weightedResolveInfo.weight;
            weightedResolveInfo.weight = componentTimeWeight.weight * factor + weight;
            factor = 0.95F * factor;
        }
    }
    Collections.sort(list);
  }

}
