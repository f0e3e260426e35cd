package com.galtetix.ts.datatype;

/**
 * Defines the structure to the be used in the array that configures TsDatatype expansion
 * 
 *
 */
public class DatatypeExpansionMapEntry {
	/**
	 * This is the key in DataTypeExpansionRule. A later entry with the same fromType replaces this
	 * one.
	 */
	private final TsDatatype fromType;
	private final TsDatatype toType;
	
	public DatatypeExpansionMapEntry(TsDatatype fromType, TsDatatype toType) {
		this.fromType = fromType;
		this.toType = toType;
	}
	
	public TsDatatype getFromType() {
		return fromType;
	}
	
	public TsDatatype getToType() {
		return toType;
	}
}
