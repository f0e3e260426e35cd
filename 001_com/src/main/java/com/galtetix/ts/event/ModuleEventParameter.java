/*
 * Holds one fixed resource key that documents a single event message parameter; ModuleEventType
 * keeps an array of these, one per placeholder index.
 */
package com.galtetix.ts.event;

import com.galtetix.ts.i18n.ModuleResourceKey;

public class ModuleEventParameter {

	private final ModuleResourceKey parameterDocumentation;

	public ModuleEventParameter(ModuleResourceKey documentationKey) {
		this.parameterDocumentation = documentationKey;
	}
	
	/**
	 * @return the parameterDocumentation
	 */
	public ModuleResourceKey getParameterDocumentation() {
		return parameterDocumentation;
	}
}
