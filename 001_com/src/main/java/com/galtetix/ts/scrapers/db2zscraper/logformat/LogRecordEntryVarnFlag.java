/*
 * Read-only view of a VARN flag value. setBits loads the raw value, and each isVarn predicate
 * reports whether it carries one particular VARN code.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Bit mask test for VARN log entry codes.
 */
public interface LogRecordEntryVarnFlag {

	public abstract void setBits(int flag);

	public abstract boolean isVarnID();

	public abstract boolean isVarn1();

	public abstract boolean isVarn2();

	public abstract boolean isVarn3();

	public abstract boolean isVarn4();

	public abstract boolean isVarn5();

	public abstract boolean isVarn6();

	public abstract boolean isVarn7();

	public abstract boolean isVarn8();

	public abstract boolean isVarn9();

	public abstract boolean isVarn45();

	public abstract boolean isVarn678();

	public abstract String toString();

}
