package com.galtetix.ts.kafka.txconsistentconsumer;

/**
 * DML records carry a data topic record. A COMMIT record carries no Kafka record and follows the
 * last record of a transaction.
 */
public enum TopicRecordType { DML, COMMIT };
