/*
 * Maps the two kinds of DDL entry to the two-letter codes "SR" and "RD" and back.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.assertion.NecessityException;

public enum DdlEntryType {

	/**
	 * This DDL entry is a structural refresh.
	 */
	STRUCTURAL_REFRESH("SR"),

	/**
	 * This DDL entry is a Regular DDL.
	 * */
	REGULAR_DDL("RD");
	
	private String ddlEntryType;
	
	DdlEntryType(String ddlEntryType) {
		this.ddlEntryType = ddlEntryType;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "sr" throws; a null argument fails on the equals
	 * call before any branch.
	 */
	public static DdlEntryType fromString(String ddlEntryType) {
		if(ddlEntryType.equals("SR")) {
			return STRUCTURAL_REFRESH;
		}else if(ddlEntryType.equals("RD")) {
			return REGULAR_DDL;
		}else {
			throw new NecessityException("Unknown DDL entry type " + ddlEntryType);
		}
	}
	
	/**
	 * The codes here and in fromString must stay in step so that fromString(x.toString()) returns
	 * x for each constant.
	 */
	public String toString() {
		switch(this) {
		case STRUCTURAL_REFRESH:
			return "SR";
		case REGULAR_DDL:
			return "RD";
		default:
			throw new NecessityException("Add a new DDL type to the switch");
		}
	}
	
	public String asString() {
		return this.toString();
	}

	public boolean isStructuralRefresh() {
		return this == STRUCTURAL_REFRESH;
	}

	public boolean isRegularDdl() {
		return this == REGULAR_DDL;
	}

}
