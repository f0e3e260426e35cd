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
 * One captured change-data log record. Fields are serialized by writeObject and readObject in one
 * fixed order. The heap estimate is computed once and then cached.
 */
public class LogEntry implements MemoryEstimatable, ByteBufferSerializable {
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	/**
	 * 18 = operation char (2) + objectId long (8) + journalId int (4) + memoryEstimate int (4).
	 */
	private static final int actualDataFixedEstimate = 18; // no. of bytes for storing primitive types.
	/**
	 * Six references: transactionId, currentLogPosition, previousLogPosition, dbTableName,
	 * rawDataImage and rowMetaInfo.
	 */
	private static final int objectReferencesEstimate = 6 * memoryEstimater.getObjectReferenceSize();
	private static final int fixedOverhead = (thisObjectOverhead + actualDataFixedEstimate + objectReferencesEstimate);
	protected TransactionId transactionId; // Serializable
	private CurrentPosition currentLogPosition; // Serializable
	private CurrentPosition previousLogPosition; // Serializable
	private char operation; // char is Serializable
	private long objectId = 0; // long is serializable
	private DbTableName dbTableName;
	private ByteArrayDbOrderDecoder rawDataImage; // Serializable
	private RowMetaInfo rowMetaInfo;
	private int journalId;

	/**
	 * -1 means not yet computed. Not serialized. Setters do not reset it, so the first estimate
	 * stays after fields change.
	 */
	private transient int memoryEstimate = -1;

	/**
	 * The LogEntry constructor.
	 *
	 * @param txnIdParam               transaction Id
	 * @param curLogPositionParam      the current log position
	 * @param prevLogPositionParam     the previous log position
	 * @param opParam                  the operation, or command, that is
	 *                                 represented by this Log Entry
	 * @param objectIdParam            the object id
	 * @param tableNameParam           the table name
	 * @param rawRecordImageArrayParam the column values of the record
	 *                                 represented by this Log Entry
	 * @param rowMetaInfoParam         the row meta information
	 * @param journalId                the journal id
	 */
	public LogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam,
			char opParam, long objectIdParam, DbTableName tableNameParam, byte[] rawRecordImageArrayParam,
			RowMetaInfo rowMetaInfoParam, int journalId) {
		transactionId = txnIdParam;
		currentLogPosition = curLogPositionParam;
		previousLogPosition = prevLogPositionParam;
		operation = opParam;
		objectId = objectIdParam;
		dbTableName = tableNameParam;
		if (rawRecordImageArrayParam != null) {
			// Position is set to 0 so decoding starts at the first byte of the image. A null array
			// leaves the entry without an image.
			rawDataImage = ByteArrayDbOrderDecoder.wrap(rawRecordImageArrayParam);
			rawDataImage.position(0);
		} else {
			rawDataImage = null;
		}
		this.rowMetaInfo = rowMetaInfoParam;
		this.journalId = journalId;
	}

	/**
	 * The LogEntry constructor.
	 *
	 * @param txnIdParam               transaction Id
	 * @param curLogPositionParam      the current log position
	 * @param prevLogPositionParam     the previous log position
	 * @param opParam                  the operation, or command, that is
	 *                                 represented by this Log Entry
	 * @param objectIdParam            the object id
	 * @param tableNameParam           the table name
	 * @param rawRecordImageArrayParam the column values of the record
	 *                                 represented by this Log Entry
	 * @param utcTimeMillisParam       the time in milliseconds
	 * @param userNameParam            the user name
	 * @param journalId                the journal id
	 */
	public LogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam,
			char opParam, long objectIdParam, DbTableName tableNameParam, byte[] rawRecordImageArrayParam,
			long utcTimeMillisParam, String userNameParam, int journalId) {
		// Passes a null rowMetaInfo, then replaces it with a new one. Entries built this way never
		// hold a null rowMetaInfo, which the time and user-name accessors need.
		this(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, tableNameParam,
				rawRecordImageArrayParam, null, journalId);

		this.rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
		this.rowMetaInfo.setTimeInMilliseconds(utcTimeMillisParam);
		this.rowMetaInfo.setUserName(userNameParam);

	}

	/**
	 * The LogEntry constructor.
	 *
	 * @param txnIdParam               transaction Id
	 * @param curLogPositionParam      the current log position
	 * @param prevLogPositionParam     the previous log position
	 * @param opParam                  the operation, or command, that is
	 *                                 represented by this Log Entry
	 * @param objectIdParam            the object id
	 * @param tableNameParam           the table name
	 * @param rawRecordImageArrayParam the column values of the record
	 *                                 represented by this Log Entry
	 * @param utcTimeMillisParam       the time in milliseconds
	 */
	public LogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam,
			char opParam, long objectIdParam, DbTableName tableNameParam, byte[] rawRecordImageArrayParam,
			long utcTimeMillisParam) {
		// Defaults to an empty user name and journal id 0.
		this(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam, tableNameParam,
				rawRecordImageArrayParam, utcTimeMillisParam, "", 0);
	}

	/**
	 * The LogEntry constructor.
	 *
	 * @param txnIdParam           transaction Id
	 * @param curLogPositionParam  the current log position
	 * @param prevLogPositionParam the previous log position
	 * @param opParam              the operation, or command, that is represented
	 *                             by this Log Entry
	 */
	public LogEntry(TransactionId txnIdParam, CurrentPosition curLogPositionParam, CurrentPosition prevLogPositionParam,
			char opParam) {
		// Stamped with the current clock time. No table, object id or image.
		this(txnIdParam, curLogPositionParam, prevLogPositionParam, opParam, 0, null, null,
				Clock.currentTimeMillis(), "", 0);
	}

	/**
	 * The LogEntry constructor.
	 *
	 * @param curLogPositionParam the current log position
	 * @param opParam             the operation, or command, that is represented by
	 *                            this Log Entry
	 * @param journalId           the journal id
	 */
	public LogEntry(CurrentPosition curLogPositionParam, char opParam, int journalId) {
		// Current and previous position are the same object. Time is 0 and the transaction id is
		// the zero id.
		this(TransactionIdFactory.getZeroTransactionId(), curLogPositionParam, curLogPositionParam, opParam, 0, null,
				null, 0, "", journalId);
	}

	/**
	 * The LogEntry constructor.
	 *
	 * @param opParam             the operation, or command, that is represented by
	 *                            this Log Entry
	 */
	public LogEntry(char opParam) {
		// Invalid positions are used as placeholders, so the position fields are never null here.
		this(TransactionIdFactory.getZeroTransactionId(), BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(),
					BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(),
					opParam, 0L, null, null, 0, "", 0);
	}

	/**
	 * The LogEntry constructor.
	 *
	 * @param curLogPositionParam the current log position
	 * @param opParam             the operation, or command, that is represented by
	 *                            this Log Entry
	 * @param objectIdParam       the object id
	 */
	public LogEntry(CurrentPosition curLogPositionParam, char opParam, long objectIdParam) {
		this(TransactionIdFactory.getZeroTransactionId(), curLogPositionParam, curLogPositionParam, opParam,
				objectIdParam, null, null, 0, "", 0);
	}

	/**
	 * The LogEntry default constructor.
	 */
	public LogEntry() {
		this(TransactionIdFactory.getZeroTransactionId(), 
				BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(),
				BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition(), 
				(char) 0, 0L, null, null, 0L, "", 0);
	}

	/**
	 * Like toString, but without the image bytes.
	 */
	public String toStringNoData() {
		// A stop entry prints nothing else.
		if (operation == 'S') {
			return "operation: Stop Log Reader";
		}

		StringBuilder strBuffer = new StringBuilder();

		// Progress entries print only position, operation and timestamp. rowMetaInfo must be
		// non-null here or this throws NullPointerException.
		if (operation == 'P' || operation == 'p') {
			strBuffer.append(" currLogPosition: ").append(currentLogPosition);
			if (operation == 'P') {
				strBuffer.append("operation: Progress Idle");
			} else {
				strBuffer.append("operation: Progress Position");
			}
			strBuffer.append(" timestamp: ").append(new Timestamp(rowMetaInfo.getTimeInMilliseconds()).toString());
			return strBuffer.toString();

		}

		strBuffer.append(" txid: ");
		strBuffer.append(transactionId);
		strBuffer.append(" currLogPosition: ").append(currentLogPosition);
		strBuffer.append(" prevLogPosition: ").append(previousLogPosition);
		strBuffer.append(" operation: ");
		strBuffer.append(operation);

		strBuffer.append(" object id: ").append(objectId);
		strBuffer.append(" journal id: ").append(journalId);

		strBuffer.append(" tablename: ").append(dbTableName);

		if (rawDataImage != null) {
			strBuffer.append(" imageLength: ").append(rawDataImage.capacity());

		} else
			strBuffer.append(" imageLength: 0");

		if (rowMetaInfo != null) {
			strBuffer.append(rowMetaInfo.toString());
		} else {
			strBuffer.append(" rowMetaInfo: null ");
		}

		strBuffer.append(printMoreFields());

		strBuffer.append(' ');

		return strBuffer.toString();
	}

	/**
	 * Hook for subclasses. Its text is appended just before the trailing space in both string
	 * forms.
	 */
	protected String printMoreFields() {
		return "";
	}

	/**
	 * Returns a string representation of this instance.
	 *
	 * @return a string representation of this instance
	 */
	@Override
	public String toString() {
		if (operation == 'S') {
			return "operation: Stop Log Reader";
		}

		StringBuilder strBuffer = new StringBuilder();

		if (operation == 'P' || operation == 'p') {
			strBuffer.append(" currLogPosition: ").append(currentLogPosition);
			if (operation == 'P') {
				strBuffer.append(" operation: Progress Idle");
			} else {
				strBuffer.append(" operation: Progress Position");
			}
			strBuffer.append(" timestamp: ").append(new Timestamp(rowMetaInfo.getTimeInMilliseconds()).toString());
			return strBuffer.toString();

		}

		strBuffer.append(" txid: ");
		strBuffer.append(transactionId);
		strBuffer.append(" currLogPosition: ").append(currentLogPosition);
		strBuffer.append(" prevLogPosition: ").append(previousLogPosition);
		strBuffer.append(" operation: ");
		strBuffer.append(operation);

		strBuffer.append(" object id: ").append(objectId);
		strBuffer.append(" journal id: ").append(journalId);

		strBuffer.append(" tablename: ").append(dbTableName);

		if (rawDataImage != null) {
			strBuffer.append(" imageLength: ").append(rawDataImage.capacity());
			strBuffer.append(" image bytes: ");
			try {
				strBuffer.append("\n");
				// Dumps the whole backing array. Any failure is traced and swallowed, so toString
				// still returns.
				strBuffer.append(Utils.hex(rawDataImage.array()));
			} catch (Exception e) {
				Trace.traceAlways(e);
			}

		} else
			strBuffer.append(" imageLength: 0 ");

		if (rowMetaInfo != null) {
			strBuffer.append(rowMetaInfo.toString());
		} else {
			strBuffer.append(" rowMetaInfo: null ");
		}

		strBuffer.append(printMoreFields());

		strBuffer.append(' ');

		return strBuffer.toString();
	}

	/**
	 * Gets the transaction Id.
	 *
	 * @return TransactionId
	 */
	public TransactionId getTransactionId() {
		return transactionId;
	}

	/**
	 * Sets (updates) rowMetaInfo.
	 *
	 * @param rowMetaInfo rowMetaInfo to set
	 */
	public void setRowMetaInfo(RowMetaInfo rowMetaInfo) {
		this.rowMetaInfo = rowMetaInfo;
	}

	/**
	 * Gets rowMetaInfo.
	 *
	 * @return rowMetaInfo
	 */
	public RowMetaInfo getRowMetaInfo() {
		return rowMetaInfo;
	}

	/**
	 * Sets the transaction Id.
	 *
	 * @param value transaction Id
	 */
	public void setTransactionId(TransactionId value) {
		transactionId = value;
	}

	/**
	 * Calculate the "commit position" for this entry.
	 *
	 * @return the commit position created from the current log position
	 */
	public CommitPosition getCommitLogPosition() {

		// Built on every call from the current position. Nothing is cached.
		return BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentLogPosition);

	}

	public CurrentPosition getCurrentLogPosition() {
		return currentLogPosition;
	}

	/**
	 * Returns the log position to revert to.
	 *
	 * @return currentLogPosition
	 */
	public CurrentPosition getCurrentLogPositionForRevert() {
		return currentLogPosition;
	}

	/**
	 * Sets the position of this log entry with the current log system.
	 *
	 * @param inLogPosition current log Position to set
	 */
	public void setCurrentLogPosition(CurrentPosition inLogPosition) {

		currentLogPosition = inLogPosition;
	}

	/**
	 * Returns the previous log position.
	 *
	 * @return log position
	 */
	public CurrentPosition getPreviousLogPosition() {
		return previousLogPosition;
	}

	/**
	 * Sets the previous position of this log entry with the current log system.
	 *
	 * @param inLogPosition previous log Position to set
	 */
	public void setPreviousLogPosition(CurrentPosition inLogPosition) {

		previousLogPosition = inLogPosition;
	}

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

	/**
	 * Returns the table name.
	 *
	 * @return table name
	 */
	public DbTableName getDbTableName() {
		return dbTableName;
	}

	/**
	 * This accessor and the ones for user name and time need a non-null rowMetaInfo. The first
	 * constructor and setRowMetaInfo can leave it null.
	 */
	public long getTimeInMilliseconds() {
		return rowMetaInfo.getTimeInMilliseconds();
	}

	public void setTimeInMilliseconds(long value) {
		rowMetaInfo.setTimeInMilliseconds(value);
	}

	/**
	 * Rewinds the shared decoder so each caller starts at byte 0. Earlier readers' positions are
	 * lost.
	 */
	public ByteArrayDbOrderDecoder getRawDataImage() {
		if (rawDataImage != null) {
			rawDataImage.rewind();
		}
		return rawDataImage;
	}

	public void setRawDataImage(ByteArrayDbOrderDecoder inRawDataImage) {
		rawDataImage = inRawDataImage;
	}

	// Stores the raw data as a copy of the buffer's contents.
	public void setRawDataImage(ByteBuffer inDataImage) {
		// Sized by limit() and filled from position 0. Example: limit 10 copies 10 bytes,
		// whatever the current position. The source buffer ends at its limit.
		byte data[] = new byte[inDataImage.limit()];

		inDataImage.position(0);
		inDataImage.get(data);
		rawDataImage = ByteArrayDbOrderDecoder.wrap(data);
	}

	public final String getUserName() {
		return rowMetaInfo.getUserName();
	}

	public final void setUserName(String userName) {
		rowMetaInfo.setUserName(userName);
	}

	/**
	 * This method translates the binary byte array into an hexadecimal display
	 * string.
	 *
	 * @param hexData A buffer containing the bytes to be translated into display
	 *                string format.
	 *
	 * @return A String that contains the displayable hex representation of the
	 *         image data.
	 */
	public static String asHexDisplay(ByteArrayDbOrderDecoder hexData) {
		// An empty image returns an empty string.
		StringBuilder strBuffer = new StringBuilder("");

		int offset = 0;
		// The caller's position is saved and restored at the end, so the dump does not disturb
		// ongoing decoding.
		int savedPosition = hexData.position();
		// Write 40 bytes (or as many available) per line.

		hexData.position(0);
		while (offset < hexData.capacity()) {
			int remainingBytes = hexData.capacity() - offset;
			// Example: 100 bytes give lines of 40, 40 and 20 bytes.
			int bytesOnLine = (remainingBytes < 40) ? remainingBytes : 40;
			// Write hex representation of the bytes. Every two bytes are
			// separated by a space.
			hexData.position(offset);
			for (int i = 0; i < bytesOnLine; i++) {
				if (((i % 2) == 0)) {
					if (i == 0) {
						strBuffer.append("0x ");
					} else {
						strBuffer.append(" ");
					}
				}
				int theByte = hexData.get();
				// Masks the sign so values run 0..255. Values below 16 get a leading zero, keeping
				// two digits per byte.
				theByte = (int) (theByte & 0x00ff);
				if (theByte < 16) {
					strBuffer.append("0");
					strBuffer.append(Integer.toHexString(theByte));
				} else {
					strBuffer.append(Integer.toHexString(theByte));
				}
			}
			// Write the character representation of the line. Bytes
			// outside 0x30..0x80 are represented as ".".
			strBuffer.append(":");
			// Rewinds to the line start so the character column covers the same bytes as the hex
			// column.
			hexData.position(offset);
			for (int i = 0; i < bytesOnLine; i++) {
				byte thisChar = hexData.get();
				// A negative byte sign-extends to a char at or above 0xFF80 and prints as ".".
				// Only 0x30..0x7F appear as themselves.
				char tmpChar = (char) thisChar;
				if ((tmpChar >= 0x30) && (tmpChar <= 0x80)) {
					strBuffer.append(tmpChar);
				} else {
					strBuffer.append(".");
				}
			}
			offset += bytesOnLine;
			strBuffer.append("\n");
		}
		hexData.position(savedPosition);

		return strBuffer.toString();
	}

	/* **************************************** */
	/* **************************************** */
	/* MEMORY MANAGEMENT METHODS */
	/* **************************************** */
	/* **************************************** */

	/**
	 * An estimate of how many bytes of heap a instance of this object uses.
	 *
	 * @return An estimate for how many bytes of heap this LogEntry object
	 *         requires.
	 */
	@Override
	public long getMemoryEstimate() {
		// Computed on the first call only. transactionId must be non-null. Null positions, image
		// and row info add nothing.
		if (memoryEstimate == -1) {
			int runningEstimate = fixedOverhead;
			runningEstimate += transactionId.getMemoryEstimate();
			if (currentLogPosition != null) {
				runningEstimate += BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
			}
			if (previousLogPosition != null) {
				runningEstimate += BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
			}
			if (rawDataImage != null) {
				runningEstimate += memoryEstimater.getByteBufferMemoryEstimate(rawDataImage.capacity());
			}
			if (rowMetaInfo != null) {
				runningEstimate += rowMetaInfo.getMemoryEstimate();
			}
			// The rounded value is what gets cached and returned.
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
		}
		return memoryEstimate;
	}

	/**
	 * A fixed figure, independent of any instance's contents.
	 */
	public static int getTypicalMemoryEstimate() {
		return 746;
	}

	/**
	 * Gets the storageSize in bytes for this instance.
	 *
	 * @return storageSize.
	 */
	public int getStorageSize() {
		// Needs non-null transactionId and positions. rowMetaInfo is not counted.
		int operationStorageSize, objectIdStorageSize, dbTableNameStorageSize, rawDataImageStorageSize,
				journalIdStorageSize;
		int storageSize;
		operationStorageSize = 2; // char is used as operation
		objectIdStorageSize = 8;
		// A null table name counts as 8 bytes. Otherwise the name reports its own size.
		dbTableNameStorageSize = 8;
		if (dbTableName != null) {
			dbTableNameStorageSize = dbTableName.getStorageSize();
		}
		// A 4-byte length plus the image bytes. Example: a 100-byte image counts 104. No image
		// counts 4.
		rawDataImageStorageSize = 4;
		if (rawDataImage != null) {
			rawDataImageStorageSize += rawDataImage.capacity();
		}
		journalIdStorageSize = 4;

		storageSize = transactionId.getStorageSize() + currentLogPosition.getValueLength()
				+ previousLogPosition.getValueLength() + operationStorageSize + objectIdStorageSize
				+ dbTableNameStorageSize + rawDataImageStorageSize + journalIdStorageSize;

		return storageSize;
	}

	/**
	 * Write the log entry into a buffer.
	 *
	 * @param outBuffer buffer in which to store
	 */
	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {
		final int dummy = -999;

		// The write order must match readObject exactly: transaction id, current position,
		// previous position, operation, object id, journal id, schema, table, image, row info.
		transactionId.writeObject(outBuffer);

		currentLogPosition.writeObject(outBuffer);

		previousLogPosition.writeObject(outBuffer);

		outBuffer.putChar(operation);
		outBuffer.putLong(objectId);
		outBuffer.putInt(journalId);

		// A missing table name is written as two null strings, which readObject turns back into
		// null.
		if (dbTableName == null) {
			TSUtils.putStringToByteBuffer(outBuffer, null);
			TSUtils.putStringToByteBuffer(outBuffer, null);
		} else {
			TSUtils.putStringToByteBuffer(outBuffer, dbTableName.getSchemaName());
			TSUtils.putStringToByteBuffer(outBuffer, dbTableName.getTableName());
		}

		TSUtils.putByteBufferToByteBuffer(outBuffer, rawDataImage);

		// rowMetaInfo must be non-null or this throws NullPointerException.
		rowMetaInfo.writeObject(outBuffer);

	}

	/**
	 * Read the log entry from a buffer.
	 *
	 * @param inBuffer buffer from which to retrieve
	 */
	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		final int dummy = -999;

		// Replaces every field from the buffer. The buffer must be positioned at an entry written
		// by writeObject.
		transactionId = TransactionIdFactory.readObject(inBuffer);

		currentLogPosition = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);
		previousLogPosition = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);

		operation = inBuffer.getChar();
		objectId = inBuffer.getLong();
		journalId = inBuffer.getInt();

		String schemaName = TSUtils.getStringFromByteBuffer(inBuffer);
		String tableName = TSUtils.getStringFromByteBuffer(inBuffer);
		// If either name part is null, the table name is null. Otherwise it is rebuilt under
		// DefaultDb.DEFAULTDB, since no database is written.
		if (tableName == null || schemaName == null) {
			dbTableName = null;
		} else {
			dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schemaName, tableName);
		}
		rawDataImage = (ByteArrayDbOrderDecoder) TSUtils.getByteBufferFromByteBuffer(inBuffer);

		// Always a fresh rowMetaInfo, so a read entry never has a null one.
		rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
		rowMetaInfo.readObject(inBuffer);

	}

	/**
	 * Check if this entry is regular DML or DDL.
	 *
	 * @return whether this is a regular DML or DDL entry
	 */
	public boolean isRegularDMLDDL() {
		boolean returnValue = false;
		// 'Z' counts alongside the DML and DDL-awareness codes.
		if (isRegularDML() || isDdlAwarenessOp() || operation == 'Z') {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Check if this transaction contains regular DML data.
	 *
	 * @return whether this is a regular DML transaction
	 */
	public boolean isRegularDML() {
		boolean returnValue = false;
		if ((operation == 'I') || (operation == 'D')
				|| (operation == 'U') || (operation == 'b')
				|| (operation == 'a')) {

			returnValue = true;
		}
		return (returnValue);
	}

	public boolean isDdlAwarenessOp() {
		if ((operation == 'L') || (operation == 'Q')
				|| (operation == 'N') || (operation == 'T')
				|| (operation == 'Y')) {
			return true;
		}

		return false;
	}

	/**
	 * Truncates the long estimate to int.
	 */
	public int size() {
		return (int) getMemoryEstimate();
	}

	/**
	 * 0 when there is no image. Otherwise the full capacity, whatever the position.
	 */
	public int getRawImageSize() {
		int imageSize = 0;
		if(rawDataImage != null) {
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
