/*
 * Holds the default database's collation number of a query event; getType returns TYPE, and the
 * value is shown only through toString.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_CHARSET_DATABASE_CODE: the collation of the default database.
 */
public class QCharsetDatabaseCode implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable.
	 */
	public static final int TYPE = 8;

	private final short collationDatabase;

	public QCharsetDatabaseCode(short collationDatabase) {
		this.collationDatabase = collationDatabase;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QCharsetDatabaseCode [" + "collationDatabase=" + collationDatabase + "]";
	}
}
