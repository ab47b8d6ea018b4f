/*
 * Token type whose only usable constructor is package-private and takes a byte.
 */
package com.mivorio.dev232445.app282492;

public final class ConstructorToken
{
	private ConstructorToken() {
	}

	ConstructorToken(byte b) {
		this();
	}
}
