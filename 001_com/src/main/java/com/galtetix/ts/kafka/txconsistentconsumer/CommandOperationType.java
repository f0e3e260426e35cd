/*
 * Kinds of command operation: partition assignment and stop.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public enum CommandOperationType { ASSIGN_PARTITION, STOP };
