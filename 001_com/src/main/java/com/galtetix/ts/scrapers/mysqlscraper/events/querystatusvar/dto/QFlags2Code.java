/*
 * Holds the flags2 bits of a query event as an int; getType returns TYPE, and toString prints them
 * in decimal.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_FLAGS2_CODE: the session's option flags2.
 */
public class QFlags2Code implements StatusVariable {

	public static final int TYPE = 0;

	private final int flags2;

	public QFlags2Code(int flags2) {
		this.flags2 = flags2;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QFlags2Code [" + "flags2=" + flags2 + "]";
	}
}
