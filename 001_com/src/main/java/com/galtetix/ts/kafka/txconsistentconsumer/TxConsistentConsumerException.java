/*
 * Checked exception of the consumer API, built from a message, a cause or both, passed straight to
 * Exception.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

/**
 * Failure reported by the transactionally consistent consumer API.
 */
public class TxConsistentConsumerException extends Exception {

	/**
	 * A fixed serial version, so serialized instances do not depend on a computed one.
	 */
	private static final long serialVersionUID = 2871361620617449357L;

	public TxConsistentConsumerException(final String msg) {
		super(msg);
	}

	public TxConsistentConsumerException(final Throwable e) {
		super(e);
	}

	public TxConsistentConsumerException(final String msg, final Throwable e) {
		super(msg, e);
	}
}
