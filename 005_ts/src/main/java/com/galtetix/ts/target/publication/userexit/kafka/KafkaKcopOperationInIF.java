package com.galtetix.ts.target.publication.userexit.kafka;

import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;

import org.apache.avro.generic.GenericRecord;

/**
 * Read-only view of one operation. Keys and values arrive as Avro GenericRecords, the partition is
 * the one CDC chose, and the topic name is not yet remapped.
 */
public interface KafkaKcopOperationInIF
{	
	/**
	 * This method returns the operation type that this input operation represents.
	 */
	int getReplicationEventType();


	/**
	 * This method returns the CDC source table/topic key column data.
	 */
	GenericRecord getKafkaAvroKeyGenericRecord();
	

	/**
	 * This method returns the CDC source table/topic value column data.
	 */
	GenericRecord getKafkaAvroValueGenericRecord();
	
	
	/**
	 * This method returns the updated key column data
	 */
	GenericRecord getKafkaAvroUpdatedKeyGenericRecord();
	
	/**
	 * This method returns the value/before value/after value column data BEFORE-update 
	 * in the case of update-source operations.
	 */
	GenericRecord getKafkaAvroBeforeValueGenericRecord();
	
	/**
	 * This method provides the partition that CDC associated with this record.
	 */
	Integer getPartition();
	
	/**
	 * This method returns the topic name without remapping
	 */
	String getKafkaTopicName();

	   /**
     * Returns the AFTER journal header
     */
    JournalHeaderIF getUserExitJournalHeader();

    /**
     * Returns the BEFORE journal header
     */
    JournalHeaderIF getUserExitBeforeJournalHeader();
}
