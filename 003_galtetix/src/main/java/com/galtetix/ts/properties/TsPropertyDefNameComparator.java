/*
 * Orders definitions by name with String.compareTo, which is case-sensitive, so uppercase names
 * sort before lowercase.
 */
package com.galtetix.ts.properties;

import java.util.Comparator;

/**
 * Compares two TsPropertyDefs by name.
 */
public class TsPropertyDefNameComparator implements Comparator<TsPropertyDef> {

	public TsPropertyDefNameComparator() {}

	public int compare(TsPropertyDef o1, TsPropertyDef o2) {
		return o1.getName().compareTo(o2.getName());
	}

}
