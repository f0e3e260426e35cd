/*
 * Maps the target text of an archive destination to PRIMARY or STANDBY.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import com.galtetix.ts.assertion.NecessityException;

public enum VArchiveDestTarget {
	PRIMARY("PRIMARY"), STANDBY("STANDBY"); 
	
	private String id;

	VArchiveDestTarget(String id) {
		this.id = id;
	}
	
	/**
	 * Matching is exact and case-sensitive; any other text, including null, throws
	 * NecessityException.
	 */
	public static VArchiveDestTarget fromId(String id) {
		for (VArchiveDestTarget entry : values()) {
			if (entry.id.equals(id)) {
				return entry;
			}
		}
		
		throw new NecessityException("Unknown target type: " + id);
	}	
	
	
	public boolean isStandby() {
		return this == STANDBY;
	}
	
	public boolean isPrimary() {
		return this == PRIMARY;
	}
}
