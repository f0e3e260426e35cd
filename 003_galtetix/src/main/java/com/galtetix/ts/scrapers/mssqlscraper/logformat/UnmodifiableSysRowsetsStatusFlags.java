/*
 * Read-only wrapper for SysRowsetsStatusFlags. The six flag queries and toString all forward to
 * the wrapped instance, and setFlagBits throws NecessityException, so the status word changes only
 * through the wrapped object itself.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

/**
 * Read-only view over the status flags of a sys.sysrowsets row. It holds a reference, not a copy,
 * so it answers for whatever status word the region last set.
 */
class UnmodifiableSysRowsetsStatusFlags extends SysRowsetsStatusFlags {

	private final SysRowsetsStatusFlags statusFlags;

	/**
	 * The argument must not be null, since every query and toString dereference it.
	 */
	public UnmodifiableSysRowsetsStatusFlags(SysRowsetsStatusFlags statusFlags) {
		this.statusFlags = statusFlags;
	}

	@Override
	public void setFlagBits(int flagBits) {
		// Always throws, whatever argument is passed.
		throw new NecessityException("Status flags not allowed to be modified externally");
	}

	@Override
	public boolean containsMaybePreviouslyDroppedText() {
		return statusFlags.containsMaybePreviouslyDroppedText();
	}

	@Override
	public boolean containsPreviouslyDroppedText() {
		return statusFlags.containsPreviouslyDroppedText();
	}

	@Override
	public boolean containsNoPreviouslyDroppedText() {
		return statusFlags.containsNoPreviouslyDroppedText();
	}

	@Override
	public boolean isUnique() {
		return statusFlags.isUnique();
	}

	@Override
	public boolean isReplicated() {
		return statusFlags.isReplicated();
	}

	@Override
	public boolean containsOffRowColumns() {
		return statusFlags.containsOffRowColumns();
	}

	@Override
	public String toString() {
		// Forwarded so the wrapper prints exactly as the wrapped flags do.
		return statusFlags.toString();
	}
}
