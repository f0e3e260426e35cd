/*
 * Wraps a FlagBitsFormat so holders can query the replicate, revert and normal flags but cannot
 * change them. Every query is forwarded to the wrapped instance, and the setter throws
 * NecessityException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Read-only view over the flag bits of a log record. It holds a reference, not a copy, so it
 * answers for whatever bits the region last set.
 */
class UnmodifiableFlagBitsFormat extends FlagBitsFormat {

	private final FlagBitsFormat flagBitsFormat;

	/**
	 * The wrapped instance must not be null, since every query dereferences it.
	 */
	public UnmodifiableFlagBitsFormat(FlagBitsFormat flagBitsFormat) {
		this.flagBitsFormat = flagBitsFormat;
	}

	@Override
	public void setFlagBits(int flagBits) {
		// Always throws, whatever argument is passed.
		throw new NecessityException("Flag bits not allowed to be modified externally");
	}

	@Override
	public boolean isReplicate() {
		return flagBitsFormat.isReplicate();
	}

	@Override
	public boolean isRevert() {
		return flagBitsFormat.isRevert();
	}

	@Override
	public boolean isNormal() {
		return flagBitsFormat.isNormal();
	}
}
