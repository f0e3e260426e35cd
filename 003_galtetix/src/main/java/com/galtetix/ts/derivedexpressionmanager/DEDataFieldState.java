/*
 * Provides three shared marker instances that are told apart only by reference, since the class
 * holds no state.
 */
package com.galtetix.ts.derivedexpressionmanager;

public final class DEDataFieldState {

	public final static DEDataFieldState BEFORE = new DEDataFieldState();
	public final static DEDataFieldState AFTER = new DEDataFieldState();
	public final static DEDataFieldState CURR = new DEDataFieldState();
}
