package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.util.ArrayList;

import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * Implementations are driven by the coordinator passed on every call: init runs first, then
 * createProducerRecords once per operation, then finish. Anything that must survive between calls
 * lives in the thread specific context, since no other state is handed back.
 */
public interface KafkaCustomOperationProcessorIF {
	
	/**
	 * This call allows the Kafka User Exit to perform setup
	 * and validation of parameters. If any 'cookie' data is 
	 * needed to persist from call to call, you can store a Context object
	 * using setKcopThreadSpecificContext.
	 * 
	 * @param kafkaUECoordinator - Context and Util object to help in initialization
	 * @throws UserExitException if initialization encounters an error
	 */
	public void init(KafkaKcopReplicationCoordinatorIF kafkaUECoordinator) throws UserExitException;
		
	/**
	 * This method is used to create the actual producer records associated with the operation,
	 * where one operation in may produce many records out.
	 * 
	 * If you wish to persist any context objects or permanent data object to be used throughout
	 * the replication session, you may use setKcopThreadSpecificContext on the coordinator.
	 * <p>
	 * @param kafkaUEOperationIn - the replication operation to serialize or transform
	 * @param kafkaKcopCoordinator - Context and Util object for this replication session
	 * @return An Arraylist of ProducerRecords to be placed on the Kafka topic
	 * @throws UserExitException if  processing should be aborted
	 */
	public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(KafkaKcopOperationInIF kafkaUEOperationIn, KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException;

	/**
	 * Called at the end so that User Exits can do cleaning up before completion.
	 */
	public void finish(KafkaKcopReplicationCoordinatorIF kafkaKcopCoordinator) throws UserExitException;
}
