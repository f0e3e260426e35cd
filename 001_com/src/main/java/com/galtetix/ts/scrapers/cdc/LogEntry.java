package com.galtetix.ts.scrapers.cdc;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfoBuilder;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.sql.Timestamp;

/**
 * A log entry consists of the following:
 * <PRE>
 *
 * - transactionId       - the transaction the entry belongs to.
 * 
 * - currentLogPosition  - the log position of this entry.
 * 
 * - previousLogPosition - the log position of the preceding entry.
 *                    
 * - operation           - a character code for the operation taken from the log
 *                          ('I' = insert, 'U' = update, 'D' = delete, etc.)
 * 
 * - objectId            - the object id of the entry.
 * 
 * - dbTableName         - the table name of the entry, if any.
 * 
 * - rawDataImage        - the raw image from the log. 
 * 
 * - rowMetaInfo         - meta information on the entry, such as time and user name.
 * 
 * - journalId           - the journal id of the entry.
 * 
 * </PRE>
 *  
 */
public class LogEntry implements MemoryEstimatable, ByteBufferSerializable, LogEntryInterface
{
	/**
	 * Shared estimater whose sizes feed the fixed overhead below and the per-entry estimate.
	 */
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	// All of the non-dynamic scalar fields. It is not possible to count these individually
	// since Java does not have true structures that support this sort of thing.
	// But let's just be close enough and add a few extra bytes.
	private static final int actualDataFixedEstimate = 6 + 8 + 4;
	// Six object references are counted for the estimate.
	private static final int objectReferencesEstimate = 6 * memoryEstimater.getObjectReferenceSize();

	/**
	 * Per-instance base cost: object header, 6 + 8 + 4 = 18 bytes of scalars, and six references.
	 * Variable parts are added in getMemoryEstimate.
	 */
	private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate + objectReferencesEstimate;

	protected TransactionId transactionId;
	private CurrentPosition currentLogPosition;
	private CurrentPosition previousLogPosition;
	private char operation;
	private long objectId;
	private DbTableName dbTableName;
	private ByteArrayDbOrderDecoder rawDataImage;

	private RowMetaInfo rowMetaInfo;
	private int journalId;
	
	/**
	 * -1 means not yet computed. The first getMemoryEstimate call caches the value, and no setter
	 * clears it.
	 */
	private transient int memoryEstimate = -1;
    
	/**
	 * The LogEntry constructor.
	 */
	public LogEntry(
		TransactionId txnIdParam,
		CurrentPosition curLogPositionParam, 
		CurrentPosition prevLogPositionParam,
		char opParam,
		long objectIdParam,
		DbTableName tableNameParam,
		byte[] rawRecordImageArrayParam,		
		RowMetaInfo rowMetaInfoParam,
		int journalIdParam )
    {
		// Positions of 'S' and '\0' entries are not checked for ascending order. Every other
		// operation code is checked, including entries built with invalid positions.
		if (opParam != 'S')	// Do not enforce CurrentPosition constraints for an S (stop) operation.
			if (opParam != '\0')	
				// Nor for a '\0' operation
				ThreadLogPositionAssert.assertAscending(curLogPositionParam);
			
		transactionId = txnIdParam; 		
		currentLogPosition = curLogPositionParam; 	 
		previousLogPosition = prevLogPositionParam; 		
		operation = opParam;
		objectId = objectIdParam;
		dbTableName = tableNameParam;

		if (rawRecordImageArrayParam != null)
		{
	 		rawDataImage = ByteArrayDbOrderDecoder.wrap(rawRecordImageArrayParam);						
			// The wrapped image starts reading from byte 0.
			rawDataImage.position(0);
		}
		else
			rawDataImage = null; 	    

		rowMetaInfo = rowMetaInfoParam;
		journalId = journalIdParam;
    }    
	
	/**
	 * The LogEntry constructor.
	 */
	public LogEntry(
		TransactionId txnIdParam,
		CurrentPosition curLogPositionParam, 
		CurrentPosition prevLogPositionParam,
		char opParam,
		long objectIdParam,
		DbTableName tableNameParam,
		byte[] rawRecordImageArrayParam,		
		long utcTimeMillisParam,
		String userNameParam,
		int journalId)
    {
		// A null meta info is passed through and then replaced, so every constructor but the full
		// one leaves rowMetaInfo non-null.
		this(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, tableNameParam, rawRecordImageArrayParam, (RowMetaInfo)null, journalId);

		rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();					
		rowMetaInfo.setTimeInMilliseconds(utcTimeMillisParam);
		rowMetaInfo.setUserName(userNameParam);
    }    

    
	/**
	 * The LogEntry constructor.
	 */
	public LogEntry(
		TransactionId txnIdParam,
		CurrentPosition curLogPositionParam, 
		CurrentPosition prevLogPositionParam,
		char opParam,
		long objectIdParam,
		DbTableName tableNameParam,
		byte[] rawRecordImageArrayParam,		
		long utcTimeMillisParam)
    {
		// Defaults to an empty user name and journal id 0.
		this(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam, "", 0);
    }
	
	/**
	 * The LogEntry constructor.
	 */
	public LogEntry(
		TransactionId txnIdParam,
		CurrentPosition curLogPositionParam, 
		CurrentPosition prevLogPositionParam,
		char opParam)
    {    	
    	// The time is taken from the clock at construction. There is no object id, table or image.
    	this(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, 0, null, null, Clock.currentTimeMillis(), "", 0);
    }

   	/**
	 * The LogEntry constructor.
	 */
	public LogEntry( 
		  CurrentPosition curLogPositionParam,
		  char opParam, 
		  int journalId )
    {    	
		// The same position is used as both current and previous, and the time is 0.
		this(TransactionIdFactory.getZeroTransactionId(), curLogPositionParam, curLogPositionParam, opParam, 0, null, null, 0, "", journalId);
    }
	
	/**
	 * Creates an entry with the given operation and invalid log positions.
	 */
	public LogEntry( char opParam)
	{    	
		// Both positions are invalid, yet any operation other than 'S' or '\0' still goes through
		// the ascending check.
		this(TransactionIdFactory.getZeroTransactionId(), BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(), BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(), opParam, 0, null, null, 0, "", 0);
	}

	/**
	 * The LogEntry constructor.
	 */
	public LogEntry( 
			  CurrentPosition curLogPositionParam, char opParam, long objectIdParam )
	{
		this(TransactionIdFactory.getZeroTransactionId(), curLogPositionParam, curLogPositionParam, opParam, objectIdParam, null, null, 0, "", 0);
	}

	public LogEntry()
	{
		// The '\0' operation exempts the invalid positions from the ascending check.
		this(TransactionIdFactory.getZeroTransactionId(), BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(), BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(), '\0', 0, null, null, 0, "", 0);
	}


	/**
	 * Used for debugging.
	 * @return A String with this log entry's txid, operation, objectid, dbtable name, and length of raw image.
	 */
	public String toStringNoData()
	{
		if (operation == 'S') {
			return "operation: Stop Log Reader";
		}
		StringBuilder strBuffer = new StringBuilder();
		// 'P' and 'p' are progress entries
		if ((operation == 'P') || (operation == 'p'))
		{
			// Progress entries print only position, kind and timestamp. rowMetaInfo must be
			// non-null here.
			strBuffer.append(" currLogPosition: ").append(currentLogPosition);
			if (operation == 'P') {
				strBuffer.append("operation: Progress Idle");
			} else {
				strBuffer.append("operation: Progress Position");				
			}
			strBuffer.append(" timestamp: ").append(new Timestamp(rowMetaInfo.getTimeInMilliseconds()).toString());
		} else {
			strBuffer.append(" txid: "); strBuffer.append(transactionId);
			strBuffer.append(" currLogPosition: ").append(currentLogPosition);
			strBuffer.append(" prevLogPosition: ").append(previousLogPosition);
			strBuffer.append(" operation: "); strBuffer.append(operation);
			strBuffer.append(" object id: ").append(objectId);
			strBuffer.append(" journal id: ").append(journalId);
			strBuffer.append(" tablename: ").append(dbTableName);
			if (rawDataImage != null) {
				strBuffer.append(" imageLength: ").append(rawDataImage.capacity());
			} else {
				strBuffer.append(" imageLength: 0");
			}
			if (rowMetaInfo != null) {
				strBuffer.append(rowMetaInfo.toString());
			} else {
				strBuffer.append(" rowMetaInfo: null ");
			}
			strBuffer.append(printMoreFields());
			strBuffer.append(' ');
		}
		return strBuffer.toString();

	}
	
	/**
	 * Subclass hook whose text is appended after the meta info.
	 */
	protected String printMoreFields() {
        return "";
	}
	
	/**
	 * Used for debugging.
	 * @return A String with details of this log entry.
	 */
    @Override
	public String toString() {
		if (operation == 'S')
		{
			return "operation: Stop Log Reader";
		}
		StringBuilder strBuffer = new StringBuilder();
		// 'P' and 'p' are progress entries
		if ((operation == 'P') || (operation == 'p'))
		{
			strBuffer.append(" currLogPosition: ").append(currentLogPosition);			
			if (operation == 'P')
			{
				strBuffer.append(" operation: Progress Idle");
			}
			else
			{
				strBuffer.append(" operation: Progress Position");				
			}
			strBuffer.append(" timestamp: ").append(new Timestamp(rowMetaInfo.getTimeInMilliseconds()).toString());			
		}
		else
		{
			strBuffer.append(" txid: ");
			strBuffer.append(transactionId);
			strBuffer.append(" currLogPosition: ").append(currentLogPosition);
			strBuffer.append(" prevLogPosition: ").append(previousLogPosition);
			strBuffer.append(" operation: ");
			strBuffer.append(operation);
			strBuffer.append(" object id: ").append(objectId );
			strBuffer.append(" journal id: ").append(journalId);
			strBuffer.append(" tablename: ").append(dbTableName);
			if (rawDataImage != null)
			{
				strBuffer.append(" imageLength: ").append(rawDataImage.capacity());
				strBuffer.append(" image bytes: ");
				try
				{
					strBuffer.append("\n");
					// Dumps the whole backing array. A failure is traced and the rest of the
					// string is still built.
					strBuffer.append(Utils.hex(rawDataImage.array()));						
				}
				catch (Exception e)
				{
					Trace.traceAlways(e);
				}				
			}
			else
			{
				strBuffer.append(" imageLength: 0 ");				
			}
			if (rowMetaInfo != null) {
				strBuffer.append(rowMetaInfo.toString());
			} else {
				strBuffer.append(" rowMetaInfo: null ");
			}
			strBuffer.append(printMoreFields());
			strBuffer.append(' ');
		}
		return strBuffer.toString();
	}
    
	@Override
	public TransactionId getTransactionId() {
		return transactionId;
	}

	public void setRowMetaInfo(RowMetaInfo rowMetaInfo) {
		this.rowMetaInfo = rowMetaInfo;
	}

	public RowMetaInfo getRowMetaInfo() {
		return rowMetaInfo;
	}	
	    
	public void setTransactionId(TransactionId value) {
		transactionId = value;
	}

	/**
	 * @return CurrentLogPosition as a CommitLogPosition
	 */
	public CommitPosition getCommitLogPosition() {
		// Builds a new commit position from the current one on every call.
		return BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentLogPosition);
	}

	public CurrentPosition getCurrentLogPosition() {
		return currentLogPosition;
	}
	
	/**
	 * @return the current log position
	 */
	public CurrentPosition getCurrentLogPositionForRevert() {
		return currentLogPosition;		
	}	
	
	public void setCurrentLogPosition(CurrentPosition inLogPosition) {
		this.currentLogPosition = inLogPosition;
	}
    
	public CurrentPosition getPreviousLogPosition() {
		return previousLogPosition;
	}
	
	public void setPreviousLogPosition(CurrentPosition inLogPosition) {
		this.previousLogPosition = inLogPosition;
	}
	
	@Override
	public char getOperation() {
		return operation;
	}

	public void setOperation(char op) {
		operation = op;
	}
	
	public long getObjectId() {
		return objectId;
	}
	
	public void setObjectId(long value) {
		objectId = value;	
	}
	
	public DbTableName getDbTableName() {
		return dbTableName;
	}
		
	public long getTimeInMilliseconds() {
		// rowMetaInfo is dereferenced without a check, so this fails on an entry whose meta info
		// is null.
		return rowMetaInfo.getTimeInMilliseconds();
	}
	
	public void setTimeInMilliseconds(long value) {
		rowMetaInfo.setTimeInMilliseconds(value);
	}
	
	public ByteArrayDbOrderDecoder getRawDataImage() {
		if (rawDataImage != null) {
			// Rewinds the shared image so each caller reads from byte 0. The same object is
			// returned, not a copy.
			rawDataImage.rewind();
		}
		return rawDataImage;
    }
	
	public void setRawDataImage(ByteArrayDbOrderDecoder inRawDataImage) {
		rawDataImage = inRawDataImage;
	}
	
	/**
	 * Sets rawDataImage from a ByteBuffer.
	 * @param inDataImage
	 */
	public void setRawDataImage(ByteBuffer inDataImage) {
		// Sized by limit and filled from position 0, whatever the current position. Afterwards the
		// source position is at its limit.
		final byte[] data = new byte[inDataImage.limit()];
		inDataImage.position(0);
		inDataImage.get(data);
		this.rawDataImage = ByteArrayDbOrderDecoder.wrap(data);
	}
	
	/**
	 * Returns the User Name from the row meta information.
	 * @return Returns the user name.
	 */
	public final String getUserName() {
		// Same non-null rowMetaInfo requirement as the time accessors.
		return rowMetaInfo.getUserName();
	}
	/**
	 * Sets the User Name in the row meta information.
	 * @param userName the user name.
	 */
	public final void setUserName(String userName) {			
		rowMetaInfo.setUserName(userName);
	}
	
	/**
	 	* Adds the bytes in the log record in formatted hexadecimal, with a new line and
	 	* 40 hexadecimal bytes per line.

	 * @param hexData the image ByteBuffer; the position in the ByteBuffer is changed on
	 * 		  return to what it was on entry.
	 * @return The log record as a hex string.
	 */
	public static String asHexDisplay(final ByteArrayDbOrderDecoder hexData)
	{
		StringBuilder strBuffer = new StringBuilder("");  
		int offset  = 0;
		int savedPosition = hexData.position();
		hexData.position(0);
		while (offset < hexData.capacity()) {
			int remainingBytes = hexData.capacity() - offset;
			// 40 bytes per line, with a shorter last line. For 100 bytes the lines hold 40, 40 and
			// 20.
			int bytesOnLine = (remainingBytes < 40) ? remainingBytes : 40;
			hexData.position(offset);
			// First half of line is hex presentation
			for (int i = 0; i < bytesOnLine; i++) {
				// Bytes are grouped in pairs, so a line reads like "0x 0a1b 2c3d:".
				if ((i % 2) == 0) {
					if (i == 0) {
						strBuffer.append("0x ");
					} else {
						strBuffer.append(" ");
					}
				}
				final int theByte = hexData.get() & 0xFF;
				if (theByte < 16) { 
					// Pad to two hex digits
					strBuffer.append("0").append(Integer.toHexString(theByte));
				} else {
					strBuffer.append(Integer.toHexString(theByte));					
				}
			}
			strBuffer.append(":");
			// Rewinds to the line start so the ASCII half shows the same bytes.
			hexData.position(offset);
			// Second half of line is ascii presentation
			for (int i = 0; i < bytesOnLine; i++) {
				char tmpChar = (char) hexData.get();
				// Bytes below '0' and negative bytes print as '.'. A negative byte sign-extends to
				// a char above 128, so 0x80 becomes '.'.
				if (tmpChar >= '0' && tmpChar <= 128) {
					strBuffer.append(tmpChar);					
				} else {
					strBuffer.append(".");
				}
			}
			strBuffer.append("\n");			
			offset += bytesOnLine;
		}
		// Restores the caller's position, so display has no side effect on reads.
		hexData.position(savedPosition);
		return strBuffer.toString();
	}

    @Override
    public long getMemoryEstimate()
    {
		if (memoryEstimate == -1) {
	    	int runningEstimate = fixedOverhead;
	    	
	    	// transactionId must be non-null. Positions, image and meta info are only counted when
	    	// present.
	    	runningEstimate += transactionId.getMemoryEstimate();
	    	if (currentLogPosition != null) {
	    		runningEstimate += BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
	    	}
	    	if (previousLogPosition != null)
	    		runningEstimate += BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
	    	if (rawDataImage != null) {
	    		// The estimate uses the full image capacity.
	    		runningEstimate += memoryEstimater.getByteBufferMemoryEstimate(rawDataImage.capacity());
	    	}
	    	if (rowMetaInfo != null) {
	    		runningEstimate += rowMetaInfo.getMemoryEstimate();
	    	}
	    	memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);    
		}
	    return memoryEstimate;
    }
    
    /**
     * Returns the MemoryEstimate of an arbitrary LogEntry.
     * 
     * @return the MemoryEstimate of an arbitrary LogEntry.
     */
    public static int getTypicalMemoryEstimate() {
    	// A fixed figure, not computed from any instance.
    	return 746;
    }
    
    /**
     * @return the storage size in bytes.
     * 
     * The storage size only includes the size of the LogEntry's non-null fields
     * that are written to a ByteBuffer in the ByteBuffer write operation. 
     */
    public int getStorageSize() {

    	// A Java char is written as 2 bytes.
    	final int operationStorageSize = 2;    // size in bytes of the char operation
    	final int objectIdStorageSize = 8;     // size in bytes of the long objectId
    	final int rawDataImageStorageSize = 4; // size in bytes of the raw image size, then the byte image
    	final int journalIdStorageSize = 4;    // size in bytes of the int journalId
    	int dbTableNameStorageSize = objectIdStorageSize; // 8 bytes when there is no table name
    	
    	if (dbTableName != null) {
    		dbTableNameStorageSize = dbTableName.getStorageSize();
    	}
   			
    	int rawDataImageStorageLength = rawDataImageStorageSize;
    	
    	// The whole capacity of the image is counted.
    	if (rawDataImage != null) {
    		// The whole capacity is counted, not just the remaining bytes. A 100-byte image counts
    		// as 4 + 100 = 104.
    		rawDataImageStorageLength += rawDataImage.capacity();
    	}
     
    	// transactionId and both positions must be non-null.
    	return transactionId.getStorageSize()
    			+ currentLogPosition.getValueLength()
    			+ previousLogPosition.getValueLength()
    			+ operationStorageSize
    			+ objectIdStorageSize
    			+ dbTableNameStorageSize
    			+ rawDataImageStorageLength
    			+ journalIdStorageSize;
    }
    
    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer) {
    	int dummy = -999;

    	// This field order is the wire format and must match readObject step for step.
    	transactionId.writeObject(outBuffer);
    	currentLogPosition.writeObject(outBuffer);
    	previousLogPosition.writeObject(outBuffer);
    	outBuffer.putChar(operation);
    	outBuffer.putLong(objectId);
    	outBuffer.putInt(journalId);

    	// With no table, two null strings are still written so the reader stays aligned.
    	if( dbTableName==null )
    	{
    		TSUtils.putStringToByteBuffer(outBuffer, null);
    		TSUtils.putStringToByteBuffer(outBuffer, null);
    	} else {
    		TSUtils.putStringToByteBuffer(outBuffer, dbTableName.getSchemaName());
    		TSUtils.putStringToByteBuffer(outBuffer, dbTableName.getTableName());
    	}

    	TSUtils.putByteBufferToByteBuffer(outBuffer,rawDataImage);

    	// rowMetaInfo must be non-null or serialization fails after partly writing.
    	rowMetaInfo.writeObject(outBuffer);
	}

    @Override
    public void readObject(ByteArrayDecoderBE inBuffer)
    {
    	int dummy = -999;

    	transactionId = TransactionIdFactory.readObject(inBuffer);
    	currentLogPosition = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);
    	previousLogPosition = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);
    	operation = inBuffer.getChar();

    	objectId = inBuffer.getLong();

    	journalId = inBuffer.getInt();
    	
    	// Only 'S' is exempt here, so a '\0' entry read back is checked for ascending positions.
    	if (operation != 'S')	// Do not enforce CurrentPosition constraints for an S (stop) operation.
    		ThreadLogPositionAssert.assertAscending(currentLogPosition);

    	String schemaName = null;
		String tableName = null;
		schemaName = TSUtils.getStringFromByteBuffer(inBuffer);
		tableName = TSUtils.getStringFromByteBuffer(inBuffer);
		// The table is rebuilt only when both names are present, always against the default
		// database.
		if (tableName != null && schemaName != null) {
			dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);
		} else {
			dbTableName = null;
		}
    	// The returned buffer is cast, so it must be a ByteArrayDbOrderDecoder.
    	rawDataImage = (ByteArrayDbOrderDecoder) TSUtils.getByteBufferFromByteBuffer(inBuffer);

    	// A fresh meta info replaces any existing one before being filled from the buffer.
    	rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
    	rowMetaInfo.readObject(inBuffer);
	}

    /**
     * @return Returns true if the LogEntry is a regular DML operation, a DDL awareness operation or a 'Z' operation.
     */
    public boolean isRegularDMLDDL()
    {
    	boolean returnValue = false;
    	// 'Z' counts here but is neither regular DML nor a DDL awareness operation.
    	if(isRegularDML() || isDdlAwarenessOp() || operation == 'Z'){
    		returnValue = true;
    	}
    	return returnValue;
    }
    
    /**
     * @return Returns true if the LogEntry is an insert, delete or update operation.
     */
    public boolean isRegularDML()
    {
    	boolean returnValue = false;
    	// 'b' and 'a' count as regular DML along with insert, delete and update.
    	if(operation == 'I' ||
    			operation == 'D' ||
    			operation == 'U' ||
    			operation == 'b' ||
    			operation == 'a'){
    		returnValue = true;
    	}
    	return returnValue;
    }

	/**
	 * @return true if this LogEntry is one of the DDL awareness operations.
	 */
	public boolean isDdlAwarenessOp() {
        if (operation == 'L' || 
        		operation == 'z' ||
                operation == 'Q' ||
                operation == 'y' ||
                operation == 'N' ||
                operation == 'T' ||
                operation == 'Y')
        {
            return true;
        } else {
            return false;
        }
    }	

	public int size() {
		// Truncates the long estimate to int.
		return (int) getMemoryEstimate();
	}
	
	public int getRawImageSize(){
		// A missing image reports size 0.
		int imageSize = 0;
		if(rawDataImage != null){
			imageSize = rawDataImage.capacity();					
		}

		return imageSize;
	}

	
	public int getJournalId() {
		return journalId;
	}
	
	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}


}
