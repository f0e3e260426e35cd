/*
 * Immutable value of one query status variable, the session time zone name, tagged with the fixed
 * type code that getType reports so callers can tell the variable kinds apart.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_TIME_ZONE_CODE: the session's time zone name.
 */
public class QTimezoneCode implements StatusVariable {

	public static final int TYPE = 5;

	private final String timezone;

	public QTimezoneCode(String timezone) {
		this.timezone = timezone;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QTimezoneCode [" + "timezone=" + timezone + "]";
	}
}
