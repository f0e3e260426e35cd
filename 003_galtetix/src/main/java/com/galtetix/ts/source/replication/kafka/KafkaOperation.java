/*
 * Defines operations bound for Kafka topics: each one reports a memory estimate, its Operation
 * kind, its journal id and bookmark, and can put itself on a queue, optionally with a chunk memory
 * estimate. EmbeddedFormat maps AVRO and BINARY to their HTTP content types.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.scrapers.JournalBookmark;

public interface KafkaOperation extends MemoryEstimatable {
    public long getMemoryEstimate();

    public enum Operation {
        START, INSERT, DELETE, PROGRESS, STOP, ORGOP, OPCOMMIT;
    }

    public enum EmbeddedFormat {
        AVRO, BINARY;

        public String getHttpContentType() {
            switch (this) {
                case AVRO:
                    return "application/vnd.kafka.avro.v1+json";
                case BINARY:
                    return "application/vnd.kafka.binary.v1+json";
                default:
                    throw new IllegalArgumentException("this");
            }
        }
    }

    public JournalBookmark getBookmark();
    public int getJournalId();

    public Operation getOpType();

    public boolean putToQueue();

    public boolean putToQueue(long chunkMemoryEstimate);
}
