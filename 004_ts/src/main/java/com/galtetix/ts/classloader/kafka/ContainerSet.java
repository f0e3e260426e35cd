package com.galtetix.ts.classloader.kafka;

import com.galtetix.ts.source.replication.kafka.DatabaseEvent;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The set of containers provided to KCOP Exit.
 */
public interface ContainerSet
{

	/**
	 * Enumerates the types of Containers in a ContainerSet
	 */
	public enum ContainerType
	{
		/**
		 * Each of KEY and VALUE has a BEFORE_ counterpart. Calls to reset, put and setNull each
		 * address exactly one of these four containers, so loading both images means calling each
		 * of them once per container.
		 */
		KEY, BEFORE_KEY, VALUE, BEFORE_VALUE;
	}

	/**
	 * Encodes the specified data into an Avro record
	 * @param valueData pre-allocated array of ByteBuffers for Avro values
	 * @param keyOnly true if only the key containers should be encoded
	 * @param eventType the event type
	 * @throws IOException 
	 */
	public void encodeAvroRecord(ByteBuffer[] valueData, boolean keyOnly, DatabaseEvent eventType) throws IOException;

	/**
	 * Reset the specified ContainerType in preparation for loading new values
	 * @param cType ContainerType
	 */
	public void reset(ContainerType cType);

	/**
	 * Load specified value into specified ContainerType
	 * @param cType ContainerType
	 * @param columnName column name
	 * @param value column value object
	 */
	public void put(ContainerType cType, String columnName, Object value);

	/**
	 * Set the specified Container to null
	 * @param cType ContainerType
	 */
	public void setNull(ContainerType cType);

	/**
	 * Returns the underlying ContainerSet.
	 * @return underlying ContainerSet.
	 */
	public ContainerSet getBase();

}
