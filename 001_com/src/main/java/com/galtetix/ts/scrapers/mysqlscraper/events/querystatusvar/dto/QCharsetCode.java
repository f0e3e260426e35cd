/*
 * Holds the client character set and the connection and server collations of a query event.
 * getType returns TYPE, and the three numbers, stored as shorts, are shown only through toString.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.querystatusvar.dto;

/**
 * Status variable Q_CHARSET_CODE: the session's character_set_client, collation_connection and collation_server.
 */
public class QCharsetCode implements StatusVariable {

	/**
	 * Constant that getType returns for every instance of this variable, so it can be told apart
	 * from other status variables.
	 */
	public static final int TYPE = 4;

	private final short characterSetClient;
	private final short collationConnection;
	private final short collationServer;

	public QCharsetCode(short characterSetClient, short collationConnection, short collationServer) {
		this.characterSetClient = characterSetClient;
		this.collationConnection = collationConnection;
		this.collationServer = collationServer;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "QCharsetCode [" + "characterSetClient=" + characterSetClient + ", " + "collationConnection=" + collationConnection + ", " + "collationServer=" + collationServer + "]";
	}
}
