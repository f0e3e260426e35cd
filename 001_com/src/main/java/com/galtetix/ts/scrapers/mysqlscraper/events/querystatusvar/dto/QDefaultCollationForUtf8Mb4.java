/*
 * Holds the server's default utf8mb4 collation number from a query event; getType returns TYPE,
 * and the value is shown only through toString.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_DEFAULT_COLLATION_FOR_UTF8MB4: the server's default collation for utf8mb4.
 */
public class QDefaultCollationForUtf8Mb4 implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable.
	 */
	public static final int TYPE = 18;

	private final short defaultCollation;

	public QDefaultCollationForUtf8Mb4(short defaultCollation) {
		this.defaultCollation = defaultCollation;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QDefaultCollationForUtf8Mb4 [" + "defaultCollation=" + defaultCollation + "]";
	}
}
