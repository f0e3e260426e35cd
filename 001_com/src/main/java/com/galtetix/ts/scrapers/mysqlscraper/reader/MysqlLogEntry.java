/*
 * Extends LogEntry for MySQL binary log changes: each constructor passes its arguments on to a
 * LogEntry constructor, and writeObject and readObject delegate unchanged. It declares no fields
 * of its own, so its state and serialized form are LogEntry's.
 */
package com.galtetix.ts.scrapers.mysqlscraper.reader;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

public class MysqlLogEntry extends LogEntry {
	
	
	public MysqlLogEntry(TransactionId localTxnIdParam
							,TransactionId globalTxnIdParam
							,CommitPosition commitLogPositionParam
							,CurrentPosition curLogPositionParam
							,CurrentPosition prevLogPositionParam
							,char opParam
							,long objectIdParam
							,DbTableName tableNameParam
							,byte[] rawRecordImageArrayParam
							,RowMetaInfo rowMetaInfoParam
							, int journalId) {

		// Passes on the local transaction id, current and previous positions, operation, object
		// id, table name, raw image, row metadata and journal id.
		super(localTxnIdParam, curLogPositionParam, prevLogPositionParam, opParam, objectIdParam
				, tableNameParam, rawRecordImageArrayParam, rowMetaInfoParam, journalId);

	}
	
	public MysqlLogEntry(TransactionId localTxnIdParam
			,TransactionId globalTxnIdParam
			,CommitPosition commitLogPositionParam
			,CurrentPosition curLogPositionParam
			,CurrentPosition prevLogPositionParam
			,char opParam
			,long objectIdParam
			,DbTableName tableNameParam
			,byte[] rawRecordImageArrayParam
			,long utcTimeMillisParam
			,String userNameParam
			,int journalId) {
		
		// Differs from the constructor above by passing a timestamp and user name to LogEntry
		// instead of row metadata.
		super(localTxnIdParam, curLogPositionParam, prevLogPositionParam, opParam
				, objectIdParam, tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam, userNameParam, journalId);
		
	}

	public MysqlLogEntry() {
	
		// All state comes from LogEntry's no-argument constructor.
		super();	
	}

	/**
	 * Creates an entry that carries only a position and an operation code, without a row image.
	 */
	public MysqlLogEntry(CurrentPosition currentPosition
			, CommitPosition commitPosition
			, char opProgressIdle
			, int journalId) {
	
		super(currentPosition, opProgressIdle, journalId);

	}


	
	/**
	 * Hands LogEntry the timestamp in milliseconds, together with the given table name.
	 */
	public MysqlLogEntry(TransactionId mysqlTransactionID,
			CurrentPosition cp,
			CurrentPosition previousEntryCurrentPosition, char opCode,
			long tableID, DbTableName dbTableName, byte[] dataBytes,
			long timestampforLogEntryInMillis) {
		super(mysqlTransactionID, cp, previousEntryCurrentPosition, opCode, tableID, dbTableName, dataBytes, timestampforLogEntryInMillis);
	}



	/**
	 * Serialization is LogEntry's alone, so writeObject and readObject stay symmetric only as long
	 * as both keep delegating.
	 */
	@Override
	public void writeObject(ByteArrayDecoderBE outBuffer) {
		super.writeObject(outBuffer);
	}
	
	@Override
	public void readObject(ByteArrayDecoderBE inBuffer) {
		super.readObject(inBuffer);
	}

	

}
