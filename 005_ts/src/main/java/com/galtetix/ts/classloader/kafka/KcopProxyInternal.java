/*
 * Loads a user-supplied Kafka custom operation processor by class name and forwards lifecycle,
 * subscription and record-building calls to it, passing along the coordinator built from the user
 * exit parameters. Both record-building methods unwrap the caller's container to its
 * AvroGenericRecordSet. They then stamp topic, partition, event type and journal headers onto that
 * set's operation object and hand the object to the processor. The processor and coordinator are
 * fixed at construction and shared by every call.
 */
package com.galtetix.ts.classloader.kafka;

import com.galtetix.ts.target.apply.kafka.KafkaOperationProcessorUserExitCoordinator;
import com.galtetix.ts.target.publication.userexit.EventLoggerIf;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.KafkaRecord;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaCustomOperationProcessorIF;

import java.util.ArrayList;

import org.apache.kafka.clients.producer.ProducerRecord;

public class KcopProxyInternal implements KcopProxyInternalIf{
	private final KafkaCustomOperationProcessorIF kafkaOperationProcessorUserExit;
	private final KafkaOperationProcessorUserExitCoordinator kafkaUECoordinator;
	
	public KcopProxyInternal(String kafkaUserExitName,
			String kafkaUserExitParms, String srcName, String srcSysType, 
			EventLoggerIf eventLogger)
			throws IllegalAccessException, InstantiationException,
			ClassNotFoundException, UserExitException {
		
		// Reflective instantiation needs a public no-argument constructor; a class that does not
		// implement KafkaCustomOperationProcessorIF fails here with an unchecked
		// ClassCastException.
		this.kafkaOperationProcessorUserExit = (KafkaCustomOperationProcessorIF) Class
				.forName(kafkaUserExitName).newInstance();
		// Besides the parameters, source name, source system type and logger, the coordinator
		// receives the processor's concrete class.
		this.kafkaUECoordinator = new KafkaOperationProcessorUserExitCoordinator(kafkaUserExitParms, 
				this.kafkaOperationProcessorUserExit.getClass(), srcName, srcSysType, eventLogger);
	}
	
	@Override
	public void finish() throws UserExitException {
		this.kafkaOperationProcessorUserExit.finish(this.kafkaUECoordinator);
	}

	@Override
	public boolean isEventSubscribedTo(int replicationEvent) {
		return this.kafkaUECoordinator.isEventSubscribedTo(replicationEvent);
	}

	@Override
	public ArrayList<KafkaRecord<byte[], byte[]>> createKafkaRecords(ContainerSet containerSet,
			boolean isKafkaProducerPartitionerDefined, String kafkaTopicName,
			int opTypeForUE, JournalHeaderIF journalHeader, JournalHeaderIF beforeJournalHeader)
			throws UserExitException {
		// getBase must return an AvroGenericRecordSet, or the cast below throws
		// ClassCastException.
		final ContainerSet baseContainerSet = containerSet.getBase();
		final AvroGenericRecordSet avroGenericRecordSet = (AvroGenericRecordSet)baseContainerSet;
		
		avroGenericRecordSet.updateKafkaKcopOperationIn(isKafkaProducerPartitionerDefined, kafkaTopicName, opTypeForUE, journalHeader, beforeJournalHeader);
		return this.kafkaOperationProcessorUserExit.createKafkaRecords(avroGenericRecordSet.getKafkaUEOperationIn(), this.kafkaUECoordinator);
	}

	public ArrayList<ProducerRecord<byte[], byte[]>> createProducerRecords(ContainerSet containerSet,
			boolean isKafkaProducerPartitionerDefined, String kafkaTopicName,
			int opTypeForUE, JournalHeaderIF journalHeader, JournalHeaderIF beforeJournalHeader)
			throws UserExitException {
		final ContainerSet baseContainerSet = containerSet.getBase();
		// Unwraps the container the same way as createKafkaRecords; only the processor method
		// called differs.
		final AvroGenericRecordSet avroGenericRecordSet = (AvroGenericRecordSet)baseContainerSet;
		
		avroGenericRecordSet.updateKafkaKcopOperationIn(isKafkaProducerPartitionerDefined, kafkaTopicName, opTypeForUE, journalHeader, beforeJournalHeader);
		return this.kafkaOperationProcessorUserExit.createProducerRecords(avroGenericRecordSet.getKafkaUEOperationIn(), this.kafkaUECoordinator);
	}
	
	@Override
	public void init() throws UserExitException {
		this.kafkaOperationProcessorUserExit.init( this.kafkaUECoordinator);		
	}
	
}
