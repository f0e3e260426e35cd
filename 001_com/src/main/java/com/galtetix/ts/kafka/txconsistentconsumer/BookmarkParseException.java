/*
 * Signals a failure to parse a bookmark, as a TxConsistentConsumerException carrying a message, a
 * cause or both.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public class BookmarkParseException extends TxConsistentConsumerException {

	private static final long serialVersionUID = -4366724051829095804L;
	
	public BookmarkParseException(Throwable e) {
		super(e);
	}
	
	public BookmarkParseException(final String msg) {
		super(msg);
	}
	
	public BookmarkParseException(final String msg, final Throwable e) {
		super(msg, e);
	}
}
