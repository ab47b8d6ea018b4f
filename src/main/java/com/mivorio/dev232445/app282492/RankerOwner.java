package com.mivorio.dev232445.app282492;

// The owner that ActivityRanker and WeightedResolveInfo name; nothing in the app ranks share targets (ABS does).
final class RankerOwner {
}
