/*
 * Signals a log I/O failure tied to inconsistent log unit data, optionally carrying the current
 * and previous LogUnitInfo so code in this package or a subclass can inspect them through the
 * protected getters.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.exception.LogIOException;

/**
 * Indicates access to inconsistent cache should be considered as an error. 
 */
public class InconsistentLogUnitInfoException extends LogIOException {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when built from a message alone or from a message and cause.
	 */
	private LogUnitInfo currentLogUnitInfo;
	/**
	 * Only the constructor taking both infos sets this; every other constructor leaves it null.
	 */
	private LogUnitInfo previousLogUnitInfo;

	public InconsistentLogUnitInfoException(LocalizableString message) {
	    super(message);
    }

	public InconsistentLogUnitInfoException(LocalizableString message, LogUnitInfo currentLogUnitInfo) {
	    super(message);
	    this.currentLogUnitInfo = currentLogUnitInfo;
    }

	/**
	 * The previous info comes before the current one in the argument order.
	 */
	public InconsistentLogUnitInfoException(LocalizableString message, LogUnitInfo previousLogUnitInfo, LogUnitInfo currentLogUnitInfo) {
	    super(message);
	    this.currentLogUnitInfo = currentLogUnitInfo;
	    this.previousLogUnitInfo = previousLogUnitInfo;
    }

	public InconsistentLogUnitInfoException(LocalizableString message, Throwable cause) {
	    super(message, cause);
    }

	public InconsistentLogUnitInfoException(LocalizableString message, Throwable cause, LogUnitInfo currentLogUnitInfo) {
	    super(message, cause);
	    this.currentLogUnitInfo = currentLogUnitInfo;
    }

	/**
	 * Returns null when no current info was given.
	 */
	protected LogUnitInfo getCurrentLogUnitInfo() {
    	return currentLogUnitInfo;
    }

	protected LogUnitInfo getPreviousLogUnitInfo() {
    	return previousLogUnitInfo;
    }

}
