package com.mivorio.dev232445.app282492;

// The settings an ad network is attached with.
public final class AdConfig {
}
