/*
 * Outcome of validating a redo file; lookups start from UNKNOWN before validation.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

public enum FileAvailability {
	UNKNOWN,
	AVAILABLE,
	NOT_AVAILABLE
}
