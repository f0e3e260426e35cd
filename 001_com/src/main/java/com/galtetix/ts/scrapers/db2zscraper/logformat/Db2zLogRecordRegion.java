/*
 * Common view of a parsed log record: its length and the offset of the next record, type, op code,
 * current and previous log positions, transaction id, raw bytes, timestamp and packed object id.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public interface Db2zLogRecordRegion
{
	int getNextOffset(int currentLogRecordOffset);
	int getLength();
	char getOpCode();
	RecordType getRecordType();
	CurrentPosition getLogPosition();
	CurrentPosition getPreviousLogPosition();
	TransactionId getTransactionId();
	byte[] getRawBytes();
	long getTimestampMillis();
	long getObjectId();
}
