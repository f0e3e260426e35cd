/*
 * Checked exception for topic consumer errors, built from a message alone.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public class TopicConsumerException extends Exception {
	
	private static final long serialVersionUID = -1490788982744174762L;

	public TopicConsumerException(String msg) {
		super(msg);
	}
}
