/*
 * Defines a two-value on/off state with no behaviour of its own.
 */
package com.galtetix.ts.target.apply.bulkapply;

public enum TargetApplyState {
	ON,
	OFF;
}
