package com.mivorio.dev232445.app282492;

// The owner that ConfigEntry names; nothing in the app parses a config.
final class ConfigParser {
}
