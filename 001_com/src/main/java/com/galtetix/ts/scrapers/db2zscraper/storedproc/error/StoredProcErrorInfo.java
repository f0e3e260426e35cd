package com.galtetix.ts.scrapers.db2zscraper.storedproc.error;

/**
 * Holds only the string keys for error fields; the two groups name what the scraper and the
 * replicator each return for calls.
 */
public class StoredProcErrorInfo {

	// ExceptionReturn(*) result set
	protected static final String ERR_TEXT = "errText";
	protected static final String ERR_INT = "errInt";

	// Scraper returns for calls
	protected static final String ERR_INFO = "errInfo";

	// Replicator returns for calls
	protected static final String ERR_RC = "errRc";
	protected static final String ERR_RS = "errRs";
	protected static final String ERR_Dg = "errDg";
}
