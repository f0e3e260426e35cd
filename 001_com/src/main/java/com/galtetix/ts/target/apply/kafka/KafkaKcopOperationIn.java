/*
 * Holds the input of a Kafka operation handed to a user exit. It carries the replication event
 * type, the Avro key, value, before-value and updated-key records, a partition, a topic name, and
 * current and before journal headers, all set and read through plain accessors. Setters take
 * GenericData.Record, while getters return the GenericRecord interface.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.userexit.JournalHeaderIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;

import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;

public class KafkaKcopOperationIn implements KafkaKcopOperationInIF{

   int replicationEventType;
   GenericRecord kafkaAvroKeyGenericRecord;
   GenericRecord kafkaAvroValueGenericRecord;
   GenericRecord kafkaAvroKeyUpdatedGenericRecord;
   GenericRecord kafkaAvroBeforeValueGenericRecord;
   /**
    * Boxed, so it is null until set, but clearKafkaUEOperation sets it to 0 rather than back to
    * null.
    */
   Integer partition;
   String kafkaTopicName;
   UserExitJournalHeader  UEJournalHeader;
   UserExitJournalHeader UEJournalBeforeHeader;
   
	/**
	 * Clears only the event type, the key, value and updated-key records, and the partition. The
	 * before-value record, topic name and both journal headers keep their values across a clear,
	 * so a reused instance carries them over until they are set again.
	 */
	public void clearKafkaUEOperation() {
		replicationEventType = 0;

		kafkaAvroKeyGenericRecord = null;
		kafkaAvroValueGenericRecord = null;
		kafkaAvroKeyUpdatedGenericRecord = null;
		partition = 0;
	}

	public int getReplicationEventType() {
	      return  replicationEventType; 
	}
	
	public void setReplicationEventType(int replicationEventTypeIn) {
		this.replicationEventType = replicationEventTypeIn;
	}
	
	public GenericRecord getKafkaAvroKeyGenericRecord() {
		return kafkaAvroKeyGenericRecord;
	}
	
    public void setKafkaAvroKeyGenericRecord(GenericData.Record kafkaAvroKeyGenericRecordIn) {
		this.kafkaAvroKeyGenericRecord = kafkaAvroKeyGenericRecordIn;
	}

	public GenericRecord getKafkaAvroValueGenericRecord() {
		return kafkaAvroValueGenericRecord;
	}
	
	public void setKafkaAvroValueGenericRecord(GenericData.Record kafkaAvroValueGenericRecordIn) {
		this.kafkaAvroValueGenericRecord = kafkaAvroValueGenericRecordIn;
	}

	public GenericRecord getKafkaAvroBeforeValueGenericRecord() {
		return kafkaAvroBeforeValueGenericRecord;
	}
	
	public void setKafkaAvroBeforeValueGenericRecord(GenericData.Record kafkaAvroBeforeValueGenericRecordIn) {
		this.kafkaAvroBeforeValueGenericRecord = kafkaAvroBeforeValueGenericRecordIn;
	}
	
	/**
	 * The getter and setter names differ (setKafkaAvroKeyUpdatedRecord), but both use
	 * kafkaAvroKeyUpdatedGenericRecord.
	 */
	public GenericRecord getKafkaAvroUpdatedKeyGenericRecord() {
		return kafkaAvroKeyUpdatedGenericRecord;
	}
	
	public void setKafkaAvroKeyUpdatedRecord(GenericData.Record kafkaAvroKeyUpdatedGenericRecordIn) {
		this.kafkaAvroKeyUpdatedGenericRecord = kafkaAvroKeyUpdatedGenericRecordIn;
	}
	
	public Integer getPartition() {
		return partition;
	} 
	
	public void setPartition(Integer partitionIn) {
		this.partition = partitionIn;
	}
	
	public String getKafkaTopicName() {
		return kafkaTopicName;
	}
	
	public void setKafkaTopicName(String kafkaTopicNameIn) {
		this.kafkaTopicName = kafkaTopicNameIn;
	}
	
	/**
	 * Stored as UserExitJournalHeader but returned as the JournalHeaderIF interface, as is the
	 * before header below.
	 */
	public JournalHeaderIF getUserExitJournalHeader() {
		return UEJournalHeader;
	}

    public void setUserExitJournalHeader( UserExitJournalHeader UEJournalHeaderIn) {
		this.UEJournalHeader = UEJournalHeaderIn;
		 }
    
    public JournalHeaderIF  getUserExitBeforeJournalHeader() {
		return UEJournalBeforeHeader;
    }
    public void setUserExitBeforeJournalHeader( UserExitJournalHeader UEJournalBeforeHeaderIn) {
		this.UEJournalBeforeHeader = UEJournalBeforeHeaderIn;
		 }
}
