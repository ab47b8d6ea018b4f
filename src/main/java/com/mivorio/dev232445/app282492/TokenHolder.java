/*
 * Holds one shared ConstructorToken created when the class initializes.
 */
package com.mivorio.dev232445.app282492;

final class TokenHolder {
	public static final ConstructorToken constructorToken = new ConstructorToken((byte) 0);
}
