package com.galtetix.ts.source.replication;

/**
 * Byte codes for the current replication activity, numbered 1 to 6. Each code must stay distinct.
 */
public interface ReplicationActivityIF {
    /**
     * No replication is being initializeTsSession: this is the state of the replication
     * daemon when it is running, but no clients have requested a replication.
     */
	byte ACTIVITY_IDLE = 1;

    /**
     * The describe operation is being done: this is when the engine
     * looks at source and target definitions so that it can construct same-format
     * stage definitions.
     */
	byte ACTIVITY_DESCRIBE = 2;

    /**
     * A table refresh is under way.
     */
	byte ACTIVITY_REFRESH = 3;

    /**
     * A continuous mirror is under way.
     */
	byte ACTIVITY_CONTINUOUS_MIRROR = 4;

    /**
     * A periodic mirror is under way.
     */
	byte ACTIVITY_PERIODIC_MIRROR = 5;
    byte ACTIVITY_SINGLE_SCRAPE = 6;
}
