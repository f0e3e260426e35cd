/*
 * Holds one row change assembled from log entries. It carries a type code from the constants
 * below, the transaction id, the object id, the before and after row images as decoders, and a
 * flag telling whether the images use APL row layout. Setters let a caller change the type, the
 * images, the object or the format after construction.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

import java.sql.Timestamp;

public class SybaseOperation
{
	/**
	 * The linker in this document produces ATOMIC_UPDATE, DEFERRED_INSERT and DEFERRED_UPDATE.
	 * UNKNOWN is -1, so it cannot collide with the non-negative codes.
	 */
	public static final int SIMPLE_OPERATION = 0;
	public static final int ATOMIC_UPDATE = 1;
	public static final int DEFERRED_INSERT = 2;
	public static final int DEFERRED_UPDATE = 3;
	public static final int DOL_DEFERRED_UPDATE = 4;
	public static final int BLOB_OPERATION = 5;
	public static final int TRUNCATE_OPERATION = 6;
	public static final int UNKNOWN = -1;

	private int type;
	private TransactionId txId;
	private long objectId;
	/**
	 * Null for a deferred insert, which the linker builds with no before image.
	 */
	private ByteArrayDbOrderDecoder beforeImage;
	private ByteArrayDbOrderDecoder afterImage;
	/**
	 * The linker passes true only for images from opcode 4 (multi-op insert) or 6 (deferred).
	 * Every other pairing passes false.
	 */
	private boolean aplRowFormat;


	/**
	 * Fields are reset to defaults and then each is overwritten by its argument, so the result
	 * depends only on the parameters.
	 */
	public SybaseOperation(TransactionId inTxid, int inType, long inObjectId, ByteArrayDbOrderDecoder before, ByteArrayDbOrderDecoder after, boolean aplRow)
	{
		this.type = UNKNOWN;
		this.txId = null;
		this.objectId = 0;
		this.beforeImage = null;
		this.afterImage = null;
		this.aplRowFormat = true;

		txId = inTxid;
		type = inType;
		objectId = inObjectId;
		beforeImage = before;
		afterImage = after;
		aplRowFormat = aplRow;
	}


	public int getType()
	{
		return type;
	}


	public void setType(int inType)
	{
		type = inType;
	}


	// the operation time is not tracked; always the epoch
	public Timestamp getTimeStamp()
	{
		return new Timestamp(0);
	}


	public TransactionId getTransactionId()
	{
		return txId;
	}


	public ByteArrayDbOrderDecoder getBeforeImage()
	{
		return beforeImage;
	}


	public ByteArrayDbOrderDecoder getAfterImage()
	{
		return afterImage;
	}


	public long getObjectId()
	{
		return objectId;
	}


	public boolean isAplRowFormat()
	{
		return aplRowFormat;
	}


	public void setBeforeImage(ByteArrayDbOrderDecoder buf)
	{
		beforeImage = buf;
	}


	public void setAfterImage(ByteArrayDbOrderDecoder buf)
	{
		afterImage = buf;
	}


	public void setObjectId(long inObjId)
	{
		objectId = inObjId;
	}


	public void setAplRowFormat(boolean format)
	{
		aplRowFormat = format;
	}
}
