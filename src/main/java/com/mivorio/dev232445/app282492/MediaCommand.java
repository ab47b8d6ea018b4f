/*
 * Enumerates media commands; SEEK_TO is its only constant.
 */
package com.mivorio.dev232445.app282492;

public enum MediaCommand {
	SEEK_TO
}
