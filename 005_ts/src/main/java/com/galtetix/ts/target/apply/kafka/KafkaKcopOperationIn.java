/*
 * Mutable holder for one source operation passed to a KCOP. The apply side fills it through the
 * setters, and the processor reads it back through the KafkaKcopOperationInIF getters. It carries
 * the event type, the Avro key, value, before-value and updated-key records, the partition CDC
 * chose, the unmapped topic name, and the after and before journal headers. Nothing here validates
 * its inputs, so a getter returns the reference last set, or the field default if none was set.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;

import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;

public class KafkaKcopOperationIn implements KafkaKcopOperationInIF {

	/**
	 * Stays 0 until setReplicationEventType is called, and clearKafkaUEOperation puts it back to
	 * 0.
	 */
	int replicationEventType;
	GenericRecord kafkaAvroKeyGenericRecord;
	GenericRecord kafkaAvroValueGenericRecord;
	GenericRecord kafkaAvroKeyUpdatedGenericRecord;
	GenericRecord kafkaAvroBeforeValueGenericRecord;
	/**
	 * Boxed, so it is null until the first setPartition call or whenever null is passed in;
	 * clearKafkaUEOperation stores 0, not null.
	 */
	Integer partition;
	String kafkaTopicName;
	JournalHeaderIF UEJournalHeader;
	JournalHeaderIF UEJournalBeforeHeader;

	/**
	 * Resets the event type, the key, value and updated-key records, and the partition so the
	 * holder can be refilled; the before-value record, the topic name and both journal headers
	 * keep their last values.
	 */
	public void clearKafkaUEOperation() {
		this.replicationEventType = 0;
		this.kafkaAvroKeyGenericRecord = null;
		this.kafkaAvroValueGenericRecord = null;
		this.kafkaAvroKeyUpdatedGenericRecord = null;
		this.partition = 0;
	}

	@Override
	public int getReplicationEventType() {
		return replicationEventType;
	}

	public void setReplicationEventType(int replicationEventTypeIn) {
	    replicationEventType = replicationEventTypeIn;
	}
	
	@Override
	public GenericRecord getKafkaAvroKeyGenericRecord() {
		return kafkaAvroKeyGenericRecord;
	}

	/**
	 * Setters take the concrete GenericData.Record, while getters expose the GenericRecord
	 * interface it implements.
	 */
	public void setKafkaAvroKeyGenericRecord(GenericData.Record kafkaAvroKeyGenericRecordIn) {
		this.kafkaAvroKeyGenericRecord = kafkaAvroKeyGenericRecordIn;
	}
	
	@Override
	public GenericRecord getKafkaAvroValueGenericRecord() {
		return kafkaAvroValueGenericRecord;
	}

	public void setKafkaAvroValueGenericRecord(GenericData.Record kafkaAvroValueGenericRecordIn) {
		this.kafkaAvroValueGenericRecord = kafkaAvroValueGenericRecordIn;
	}
	
	@Override
	public GenericRecord getKafkaAvroBeforeValueGenericRecord() {
	    return kafkaAvroBeforeValueGenericRecord;
	}

	public void setKafkaAvroBeforeValueGenericRecord(GenericData.Record kafkaAvroBeforeValueGenericRecordIn) {
	    this.kafkaAvroBeforeValueGenericRecord = kafkaAvroBeforeValueGenericRecordIn;
	}

	@Override
	public GenericRecord getKafkaAvroUpdatedKeyGenericRecord() {
		return kafkaAvroKeyUpdatedGenericRecord;
	}

	/**
	 * The setter name differs from its getter, getKafkaAvroUpdatedKeyGenericRecord, but both use
	 * the kafkaAvroKeyUpdatedGenericRecord field.
	 */
	public void setKafkaAvroKeyUpdatedRecord(GenericData.Record kafkaAvroKeyUpdatedGenericRecordIn) {
		this.kafkaAvroKeyUpdatedGenericRecord = kafkaAvroKeyUpdatedGenericRecordIn;
	}

	@Override
	public Integer getPartition() {
		return partition;
	}

	public void setPartition(Integer partitionIn) {
		this.partition = partitionIn;
	}

	@Override
	public String getKafkaTopicName() {
		return kafkaTopicName;
	}

	public void setKafkaTopicName(String kafkaTopicNameIn) {
		this.kafkaTopicName = kafkaTopicNameIn;
	}

	@Override
	public JournalHeaderIF getUserExitJournalHeader() {

		return this.UEJournalHeader;
	}

	public void setUserExitJournalHeader(JournalHeaderIF UEJournalHeaderIn) {

		this.UEJournalHeader = UEJournalHeaderIn;
	}

	@Override
	public JournalHeaderIF getUserExitBeforeJournalHeader() {

		return this.UEJournalBeforeHeader;
	}

	public void setUserExitBeforeJournalHeader(JournalHeaderIF UEJournalBeforeHeaderIn) {

		this.UEJournalBeforeHeader = UEJournalBeforeHeaderIn;
	}
}
