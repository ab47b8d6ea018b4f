package com.mivorio.dev232445.app282492;

// Ordinal lookup tables for switches over ErrorType and RepeatMode.
final class SwitchMaps {
	static final int[] $SwitchMap$com$mivorio$dev232445$app282492$ErrorType = new int[PlaylistStatus.values().length];
	static final int[] $SwitchMap$com$mivorio$dev232445$app282492$RepeatMode;
	static {
		try {
			$SwitchMap$com$mivorio$dev232445$app282492$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev232445$app282492$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev232445$app282492$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}

		$SwitchMap$com$mivorio$dev232445$app282492$RepeatMode = new int[RepeatMode.values().length];

		try {
			$SwitchMap$com$mivorio$dev232445$app282492$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev232445$app282492$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev232445$app282492$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
