package com.galtetix.ts.source.replication;

/**
 * Byte codes for the engine's replication state, numbered 1 to 10. Codes 7 to 10 track a data
 * stage job through starting, waiting for the target job, connecting and ending.
 */
public interface ReplicationStateIF {
	/**
	 * No replication is being initializeTsSession: this is the state of the replication
	 * daemon when it is running, but no clients have requested a replication.
	 */
	byte STATE_IDLE = 1;

	/**
	 * The engine is blocked doing something, and cannot temporarily respond to control
	 * commands from external clients.
	 */
	byte STATE_BLOCKED = 2;

	/**
	 * The engine is actively doing replication work.
	 */
	byte STATE_ACTIVE = 3;

	/**
	 * The engine is starting replication work.
	 */
	byte STATE_START = 4;

	/**
	 * The engine is currently in a mode where it waits for a new replication command in wait mode.
	 */
	byte STATE_WAITING = 5;

	/**
	 * Running in replication history session, recovery is executing before CDC work begins.
	 */
	byte STATE_RECOVERY = 6;

	/**
	 * The agent replication daemon is starting up a
	 * data stage job.
	 */
	byte STATE_DS_STARTING_JOB = 7;

	/**
	 * A data stage job is waiting for the target data stage
	 * job to be started.
	 */
	byte STATE_DS_WAITING_FOR_JOB_TO_START = 8;

	/**
	 * The data stage source and target jobs are querying
	 * each other for connectivity information.
	 */
	byte STATE_DS_CONNECTING_WITH_TARGET = 9;

	/**
	 * A data stage CDC job is ending.
	 */
	byte STATE_DS_JOB_ENDING = 10;

}
