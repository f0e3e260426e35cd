/*
 * Holds the sql_mode bits of a query event as a long; getType returns TYPE, and toString prints
 * them in decimal.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_SQL_MODE_CODE: the session's sql_mode bits.
 */
public class QSqlModeCode implements StatusVariable {

	public static final int TYPE = 1;

	private final long sqlMode;

	public QSqlModeCode(long sqlMode) {
		this.sqlMode = sqlMode;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QSqlModeCode [" + "sqlMode=" + sqlMode + "]";
	}
}
