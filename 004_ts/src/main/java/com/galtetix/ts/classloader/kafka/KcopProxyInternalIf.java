/*
 * Declares the calls a Kafka record producer exit offers: init to set it up, an operation type
 * filter, record building and finish, each able to raise UserExitException.
 */
package com.galtetix.ts.classloader.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.KafkaRecord;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;

public interface KcopProxyInternalIf 
{
	void finish() throws UserExitException;
	boolean isEventSubscribedTo(int operationTypeId);
	/**
	 * Returns byte-array key and value records built from the container set, topic name, operation
	 * type and before and after journal headers.
	 */
	ArrayList<KafkaRecord<byte[], byte[]>> createKafkaRecords(ContainerSet containerSet, boolean includeValue,
			String parentTopicName, int operationType, JournalHeaderIF beforeImageMetaData, JournalHeaderIF afterImageMetaData)
			throws UserExitException;

	/**
	 * Initialize the KCOP Exit
	 * @throws UserExitException if unable to initialize the KCOP Exit
	 */
	void init() throws UserExitException;
}
