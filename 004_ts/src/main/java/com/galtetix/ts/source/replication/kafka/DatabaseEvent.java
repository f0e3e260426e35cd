package com.galtetix.ts.source.replication.kafka;

/**
 * The types of database change events.
 */
public enum DatabaseEvent
{
	/**
	 * Only row changes; unlike OperationType there are no UPSERT or numeric ids.
	 */
	INSERT, UPDATE, DELETE;
}
